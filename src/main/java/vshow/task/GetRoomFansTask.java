/*
 * Downloads the fans list of one room and posts the raw response text to a Handler. fetchData
 * builds the URL from a room index and a type, and returns the cached copy when useCache is set
 * and DataCache.isValid accepts the URL's MD5 key with the limit 120L. Otherwise it downloads the
 * text and clears fromCache. onPostExecute uses that flag so that only fresh, non-empty text
 * reaches DataCache.readFileText.
 */
package vshow.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.api.util.ApiUtils;

import vshow.account.DownloadTask;
import vshow.util.DataCache;

public final class GetRoomFansTask extends
		AsyncTask<Object, Object, Object> {

	private Handler handler;
	private boolean useCache = true, fromCache;
	private int what;
	private String requestUrl = null, cacheKey = null;

	public GetRoomFansTask(Handler handler, boolean useCache) {
		this.handler = handler;
		this.useCache = useCache;
		what = 24849;

	}

	private String fetchData(Integer... params) {
		// For example, roomIndex 5 and type 1 build getroomfans.ashx?roomidx=5&type=1, and each
		// such pair has its own cache entry.
		int roomIndex = params[0];
		int type = params[1];
		requestUrl = "http://backend.example/phone/"
				+ "getroomfans.ashx" + "?roomidx="
				+ roomIndex + "&type=" + type;
		ApiUtils.logDebug("requestUrl..." + requestUrl);
		cacheKey = DataCache.md5(requestUrl);
		ApiUtils.logDebug("cacheKey..." + cacheKey);
		DataCache cache = DataCache.getInstance();
		String responseStr = null;
		if (useCache && DataCache.isValid(cacheKey, 120L)) {
			ApiUtils.logDebug("time over cache..." + cacheKey);
			responseStr = cache.get(cacheKey);
			if (responseStr != null && "" != responseStr) {
				fromCache = true;
				return responseStr;
			}
		}
		try {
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
		// This needs execute to receive a real Integer[] array holding two values; an Object[]
		// here throws ClassCastException.
		Integer[] p = (Integer[]) params;
		return fetchData(p);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String responseStr = (String) result;
		super.onPostExecute(responseStr);
		// Cached text is not handed back to the cache, and a failed download, which is null, is
		// not handed on either. The handler still receives whatever the result was.
		if (!fromCache) {
			if (!TextUtils.isEmpty(responseStr))
				DataCache.getInstance().readFileText(cacheKey, responseStr);
		}
		handler.sendMessage(handler.obtainMessage(what, responseStr));
	}

}
