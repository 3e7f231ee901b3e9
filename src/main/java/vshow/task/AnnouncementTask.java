/*
 * AsyncTask that fetches the announcement list and delivers it to a Handler as a List of Ad under
 * message code 4375. On a cache hit (DataCache.isValid for 300) the background step publishes the
 * cached JSON as progress and returns the marker IS_READ_CACHE, so onProgressUpdate sends the list
 * and onPostExecute sends nothing more. On a miss it downloads; onPostExecute parses the text,
 * passes it to readFileText under the md5 of the address and sends the list, or sends null when
 * the text is empty or the array has no entries.
 */
package vshow.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vshow.account.DownloadTask;
import vshow.entity.Ad;
import vshow.util.DataCache;

public final class AnnouncementTask extends AsyncTask {
	private Handler handler = null;
	private String url = null;
	private String cacheKey = null;
	/**
	 * Only the constructor sets this, to true, so the cache is checked on every run.
	 */
	private boolean useCache = true;
	private int resultWhat;

	public AnnouncementTask(Handler handler) {
		super();
		this.handler = handler;
		this.useCache = true;
		this.resultWhat = 4375;
	}

	private String fetchAnnouncements() {
		this.url = "http://api.show.example/phone/getadlist.ashx?device=1";
		this.cacheKey = DataCache.md5(this.url);
		String contents = null;
		DataCache cache = DataCache.getInstance();
		if (this.useCache && DataCache.isValid(this.cacheKey, 300L)) {
			Log.d("GetAnnouncementTask", "cache..." + this.cacheKey);
			String cacheContents = cache.get(this.cacheKey);
			if (cacheContents != null) {
				// publishProgress hands the cached text to onProgressUpdate on the UI thread.
				super.publishProgress(new String[] { cacheContents });
			}
			// Marker telling onPostExecute that the cache already served the result, even when the
			// cached text was null.
			contents = "IS_READ_CACHE";
		} else {
			try {
				contents = DownloadTask.fetchText(this.url);
			} catch (Exception e) {
				// A failed download leaves contents null, which onPostExecute reports to the
				// handler as a null list.
				e.printStackTrace();
			}
		}
		return contents;
	}

	protected final Object doInBackground(Object... params) {
		return this.fetchAnnouncements();
	}

	protected final void onPostExecute(Object result) {
		String contents = (String) result;
		super.onPostExecute(contents);
		// A cancelled task sends nothing.
		if (isCancelled()) {
			return;
		} else {
			if ("IS_READ_CACHE".equals(contents)) {
				return;
			}
			try {
				if (TextUtils.isEmpty(contents)) {
					this.handler.sendMessage(this.handler.obtainMessage(this.resultWhat, null));
				} else {
					JSONArray annArray = new JSONArray(contents);
					if (annArray.length() > 0) {
						List<Ad> announcements = new ArrayList<Ad>();
						JSONObject jo = null;
						Ad ad = null;
						for (int i = 0; i < annArray.length(); i++) {
							jo = annArray.optJSONObject(i);
							ad = new Ad(jo);
							announcements.add(ad);
						}
						// The response is cached only after parsing succeeds, so malformed text
						// never reaches the cache.
						DataCache.getInstance().readFileText(this.cacheKey, annArray.toString());
						this.handler.sendMessage(this.handler.obtainMessage(this.resultWhat, announcements));
					} else {
						this.handler.sendMessage(this.handler.obtainMessage(this.resultWhat, null));
					}
				}
			} catch (JSONException e) {
				// On malformed JSON no message is sent, so the handler gets no reply.
				e.printStackTrace();
			}
		}
	}

	protected final void onProgressUpdate(Object... values) {
		String[] contentStr = (String[]) values;
		super.onProgressUpdate(contentStr);
		try {
			JSONArray annArray = new JSONArray(contentStr[0]);
			// An empty cached array sends nothing here, and the marker stops onPostExecute from
			// sending anything either.
			if (annArray.length() > 0) {
				List<Ad> announcements = new ArrayList<Ad>();
				JSONObject jo = null;
				Ad ad = null;
				for (int i = 0; i < annArray.length(); i++) {
					jo = annArray.optJSONObject(i);
					ad = new Ad(jo);
					announcements.add(ad);
				}
				this.handler.sendMessage(this.handler.obtainMessage(this.resultWhat, announcements));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
