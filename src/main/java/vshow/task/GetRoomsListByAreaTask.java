/*
 * Loads the room list for one province and posts a parsed LocationList to a Handler. When
 * DataCache.isValid accepts the key with the limit 180L and a cached string exists, that string
 * goes through publishProgress to onProgressUpdate, which parses and posts it. fetchData then
 * returns the "IS_READ_CACHE" marker so that onPostExecute sends nothing more. Otherwise
 * onPostExecute parses the downloaded text, passes the re-serialized JSON to
 * DataCache.readFileText and posts the result. On a failure it posts null.
 */
package vshow.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.LocationList;
import vshow.account.DownloadTask;
import vshow.util.DataCache;

public final class GetRoomsListByAreaTask extends
		AsyncTask<Object, Object, Object> {
	private Handler handler;
	private boolean useCache = true;
	private int what;
	private String requestUrl = null, cacheKey = null, province = "";

	public GetRoomsListByAreaTask(Handler handler, boolean useCache,
			String province) {
		this.handler = handler;
		this.useCache = useCache;
		what = 4370;
		// province goes into the query exactly as given and therefore into the MD5 cache key, so
		// each province has its own entry.
		this.province = province;
	}

	private String fetchData() {
		requestUrl = "http://backend.example/phone/"
				+ "getlistbylocationnew.ashx"
				+ "?province=" + province;
		Log.d("GetRoomsListByAreaTask", "requestUrl..." + requestUrl);
		cacheKey = DataCache.md5(requestUrl);
		Log.d("GetRoomsListByAreaTask", "cacheKey..." + cacheKey);
		DataCache cache = DataCache.getInstance();
		if (useCache
				&& DataCache.isValid(cacheKey, 180L)) {
			Log.d("GetRoomsListByAreaTask", "cache..." + cacheKey);
			String cacheStr = cache.get(cacheKey);
			// On this path the handler receives exactly one message, from onProgressUpdate.
			if (cacheStr != null) {
				publishProgress(new String[] { cacheStr });
				return "IS_READ_CACHE";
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
		// A cancelled task posts nothing, even when a download completed.
		if (isCancelled()) {
			return;
		}
		if ("IS_READ_CACHE".equals(responseStr)) {

		} else {
			try {
				// A null download posts null, and so does a JSONException from either parsing
				// step. Only text that parses successfully is stored, in the normalized form
				// jsonObject.toString() produces.
				if (responseStr != null) {
					JSONObject jsonObject = new JSONObject(responseStr);
					LocationList data = new LocationList(jsonObject);
					DataCache.getInstance().readFileText(cacheKey,
							jsonObject.toString());
					handler.sendMessage(handler.obtainMessage(what, data));
				} else {
					handler.sendMessage(handler.obtainMessage(what, null));
				}
			} catch (JSONException e) {
				handler.sendMessage(handler.obtainMessage(what, null));
			}
		}
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		String[] progress = (String[]) values;
		super.onProgressUpdate(progress);
		try {
			// progress[0] is the cached string; if it no longer parses, null is posted instead of
			// a LocationList.
			JSONObject jsonObject = new JSONObject(progress[0]);
			LocationList data = new LocationList(jsonObject);
			handler.sendMessage(handler.obtainMessage(what, data));
		} catch (JSONException e) {
			handler.sendMessage(handler.obtainMessage(what, null));
		}

	}
}
