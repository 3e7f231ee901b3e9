/*
 * Downloads a rank list selected by two integers and posts the raw response text to a Handler.
 * fetchData builds the URL, derives the cache key from its MD5 and returns the cached text when
 * useCache is set and DataCache.isValid accepts it with the limit 120L; otherwise it downloads the
 * text. The fromCache flag set there tells onPostExecute whether to hand a non-empty fresh
 * response to DataCache.readFileText before posting.
 */
package vshow.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.api.util.ApiUtils;

import vshow.account.DownloadTask;
import vshow.util.DataCache;

public final class GetRankListTask extends
		AsyncTask<Object, Object, Object> {

	private Handler handler;
	private boolean useCache = true, fromCache;
	private int what;
	private String requestUrl = null, cacheKey = null;

	public GetRankListTask(Handler handler, boolean useCache) {
		this.handler = handler;
		this.useCache = useCache;
		what = 12561;

	}

	private String fetchData(Integer... params) {
		// params needs at least two values. dtype indexes dTypeArr, so only 0 to 3 work; any other
		// value throws ArrayIndexOutOfBoundsException.
		int type = params[0];
		int dtype = params[1];
		String[] dTypeArr = new String[] { "day", "bq", "one", "thr" };
		// Type 3 uses a separate endpoint and leaves dtype out of the URL. For example, type 1
		// with dtype 0 builds rank.ashx?dtype=day&type=1. Each distinct URL gets its own cache
		// key.
		if (type == 3) {
			requestUrl = "http://backend.example/phone/" + "rankgiftstar.ashx";
		} else {
			requestUrl = "http://backend.example/phone/"
					+ "rank.ashx" + "?dtype="
					+ dTypeArr[dtype] + "&type=" + type;
		}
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
		// The cast succeeds only when execute receives an actual Integer[] array; separate
		// arguments would arrive as an Object[] and throw ClassCastException.
		Integer[] p = (Integer[]) params;
		return fetchData(p);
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
