/*
 * Loads the home room list as HomeData and posts it to a Handler in up to two steps. If
 * DataCache.isValid accepts the key with the limit 180L, the cached text is published through
 * onProgressUpdate and the "IS_READ_CACHE" marker stops onPostExecute from sending again. If the
 * cache has expired but readFileBytes still reports true, the old text is published first and the
 * network is queried anyway. onPostExecute then parses the download, passes it to
 * DataCache.readFileText and posts it.
 */
package vshow.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.HomeData;
import vshow.account.DownloadTask;
import vshow.util.DataCache;

public final class GetRoomsListTask extends
		AsyncTask<Object, Object, Object> {
	private Handler handler;
	private boolean useCache = true;
	private int what;
	private String requestUrl = null, cacheKey = null;

	public GetRoomsListTask(Handler handler, boolean useCache) {
		this.handler = handler;
		this.useCache = useCache;
		what = 4369;
	}

	private String fetchData() {
		requestUrl = "http://backend.example/phone/"
				+ "getnewlist.ashx";
		Log.d("GetRoomsListTask", "requestUrl..." + requestUrl);
		cacheKey = DataCache.md5(requestUrl);
		Log.d("GetRoomsListTask", "cacheKey..." + cacheKey);
		DataCache cache = DataCache.getInstance();
		// 没有过期
		if (useCache
				&& DataCache.isValid(cacheKey, 180L)) {
			Log.d("GetRoomsListTask", "cache..." + cacheKey);
			String cacheStr = cache.get(cacheKey);
			if (cacheStr != null) {
				publishProgress(new String[] { cacheStr });
				return "IS_READ_CACHE";
			}
		}
		// On this path a receiver can get stale HomeData first and then the fresh HomeData from
		// onPostExecute. If the download fails, it gets null instead of the fresh data.
		if (useCache && DataCache.readFileBytes(cacheKey)) {
			Log.d("GetRoomsListTask", "time over cache..." + cacheKey);
			String cacheStr = cache.get(cacheKey);
			if (cacheStr != null) {
				publishProgress(new String[] { cacheStr });
			}

		}
		String responseStr = null;
		try {
			responseStr = DownloadTask.fetchText(requestUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String responseStr = (String) result;
		super.onPostExecute(responseStr);
		if (isCancelled()) {
			return;
		}
		if ("IS_READ_CACHE".equals(responseStr)) {

		} else {
			try {
				// Empty or null text posts null, even if stale data was already posted from
				// onProgressUpdate.
				if (TextUtils.isEmpty(responseStr)) {
					handler.sendMessage(handler.obtainMessage(what, null));
				} else {
					JSONObject jsonObject = new JSONObject(responseStr);
					HomeData data = new HomeData(jsonObject);
					// Only text that parses successfully is stored, in the form
					// jsonObject.toString() produces, so the next run's cache path can parse it.
					DataCache.getInstance().readFileText(cacheKey,
							jsonObject.toString());
					handler.sendMessage(handler.obtainMessage(what, data));
				}
			} catch (JSONException e) {
				handler.sendMessage(handler.obtainMessage(what, null));
			}
		}
	}

	/**
	 * Parses each published cache string into HomeData; unparsable text posts null.
	 */
	@Override
	protected final void onProgressUpdate(Object... values) {
		String[] progress = (String[]) values;
		super.onProgressUpdate(progress);
		try {
			JSONObject jsonObject = new JSONObject(progress[0]);
			HomeData data = new HomeData(jsonObject);
			handler.sendMessage(handler.obtainMessage(what, data));
		} catch (JSONException e) {
			handler.sendMessage(handler.obtainMessage(what, null));
		}

	}
}
