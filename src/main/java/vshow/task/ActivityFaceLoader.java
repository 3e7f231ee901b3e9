/*
 * Loads the face emoticon list from a remote JSON endpoint into a static SparseArray keyed by
 * emoticon id, so getFace can look one up from any caller. run uses the cached response when
 * DataCache.isValid accepts it for 3600 and the array is still empty; otherwise it downloads,
 * parses, and passes non-empty text to readFileText under the md5 of the request address. The
 * static loading flag is true while run is working.
 */
package vshow.task;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vshow.account.DownloadTask;
import vshow.entity.FaceEmoticon;
import vshow.util.DataCache;

public final class ActivityFaceLoader implements Runnable {

	private String tag = "GetActivityTeXiaoRunnable";
	private static SparseArray<FaceEmoticon> faceCache = null;
	/**
	 * Set at the start of run and cleared on both of its normal exits.
	 */
	public static boolean loading = false;

	private static void parseFaces(String contents) {
		if (contents == null) {
			return;
		} else {
			try {
				JSONArray faces = new JSONArray(contents);
				// A parse replaces the whole set: the array is cleared before new entries go in,
				// so an empty JSON array leaves no faces, while null input returns early and keeps
				// the old ones.
				faceCache.clear();
				if (faces.length() > 0) {
					JSONObject jo = null;
					FaceEmoticon fe = null;
					for (int i = 0; i < faces.length(); i++) {
						jo = faces.optJSONObject(i);
						fe = new FaceEmoticon();
						if (jo.has("p") && !jo.isNull("p")) {
							fe.imageUrl = "http://res.show.example/v2.0/images/face/" + jo.getString("p") + ".gif?d=20120327";
						}
						if (jo.has("m") && !jo.isNull("m")) {
							fe.text = jo.getString("m");
						}
						if (jo.has("f") && !jo.isNull("f")) {
							jo.getString("f");
						}
						// An entry without an i field is built but never stored, since the id is
						// the lookup key; a later entry with the same id overwrites an earlier
						// one.
						if (jo.has("i") && !jo.isNull("i")) {
							fe.id = jo.getInt("i");
							faceCache.put(fe.id, fe);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void run() {
		loading = true;
		if (faceCache == null) {
			faceCache = new SparseArray<FaceEmoticon>();
		}
		String requestUrl = "http://www.show.example/activity/jctx/ajaxJctx.ashx";
		Log.d(tag, "requestUrl..." + requestUrl);
		String contents = null;
		String cacheKey = DataCache.md5(requestUrl);
		Log.d(tag, "cacheKey..." + cacheKey);
		DataCache cache = DataCache.getInstance();
		if (DataCache.isValid(cacheKey, 3600L)) {
			// With a valid cache, parsing happens only while the array is empty, so faces already
			// in memory are not rebuilt every hour.
			if (faceCache == null || faceCache.size() == 0) {
				Log.d(tag, "cache..." + cacheKey);
				contents = cache.get(cacheKey);
				parseFaces(contents);
			}
		} else {
			try {
				contents = DownloadTask.fetchText(requestUrl);
			} catch (Exception e) {
				e.printStackTrace();
				contents = null;
			}
			// Parsing comes before the empty check; a failed download gives null, which parseFaces
			// ignores, so existing faces stay.
			parseFaces(contents);
			try {
				if (TextUtils.isEmpty(contents)) {
					loading = false;
					return;
				}
				DataCache.getInstance().readFileText(cacheKey, contents);
			} catch (Exception e) {
			}
		}
		loading = false;
	}

	public static FaceEmoticon getFace(int i) {
		// Null before the first run and for any id not in the list.
		return faceCache == null ? null : faceCache.get(i);
	}
}
