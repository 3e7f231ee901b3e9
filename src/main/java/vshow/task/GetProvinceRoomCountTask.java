/*
 * Fetches the province room count text from a fixed backend URL and posts the raw string, possibly
 * null, to a Handler. fetchData runs on the background thread and reuses the cached copy when
 * DataCache.isValid accepts the key with the limit 120L. It records in fromCache where the text
 * came from. onPostExecute reads that flag to decide whether to pass a freshly downloaded,
 * non-empty response to DataCache.readFileText under the same MD5 key, and then posts the message.
 */
package vshow.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.api.util.ApiUtils;

import vshow.account.DownloadTask;
import vshow.util.DataCache;

public final class GetProvinceRoomCountTask extends AsyncTask<Object, Object, Object> {
	private Handler handler;
	private boolean useCache = true, fromCache;
	private int what;
	private String requestUrl = null, cacheKey = null;

	public GetProvinceRoomCountTask(Handler handler) {
		this.handler = handler;
		this.useCache = true;
		what = 16657;
	}

	private String fetchData() {
		requestUrl = "http://backend.example/phone/getprovinceroomcount.ashx";
		ApiUtils.logDebug("requestUrl..." + requestUrl);
		cacheKey = DataCache.md5(requestUrl);
		ApiUtils.logDebug("cacheKey..." + cacheKey);
		DataCache cache = DataCache.getInstance();
		String responseStr = null;
		// useCache is always true here because the constructor sets it. The key is the MD5 of a
		// constant URL, so every instance uses the same entry.
		if (useCache && DataCache.isValid(cacheKey, 120L)) {
			ApiUtils.logDebug("time over cache..." + cacheKey);
			responseStr = cache.get(cacheKey);
			if (responseStr != null && "" != responseStr) {
				fromCache = true;
				return responseStr;
			}
		}
		try {
			// A download exception becomes null, which onPostExecute forwards to the handler
			// without touching the cache.
			fromCache = false;
			responseStr = DownloadTask.fetchText(requestUrl);
		} catch (Exception e) {
			e.printStackTrace();
			responseStr = null;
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
		if (!fromCache) {
			if (!TextUtils.isEmpty(responseStr))
				DataCache.getInstance().readFileText(cacheKey, responseStr);
		}
		handler.sendMessage(handler.obtainMessage(what, responseStr));
	}
}
