/*
 * Runs a keyword search against the backend and posts the matching rooms to a Handler. fetchData
 * builds and downloads the query URL on the background thread. onPostExecute turns the returned
 * JSON array into a list of RoomInfo, one per element, and posts that list, or posts null when the
 * response is empty.
 */
package vshow.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.RoomInfo;
import vshow.account.DownloadTask;

/**
 * Searches rooms by keyword, with no cache. keyword is URL-encoded and appended to the query.
 */
public final class SearchRoomsTask extends AsyncTask<Object, Object, Object> {
	private Handler handler;
	private int what;
	private String keyword;

	public SearchRoomsTask(Handler handler, String keyword) {
		this.handler = handler;
		what = 4881;
		this.keyword = keyword;
	}

	private String fetchData() {
		StringBuilder requestUrlSB = new StringBuilder();
		requestUrlSB.append("http://backend.example/phone/")
				.append("getsearch.ashx").append("?q=").append(Uri.encode(keyword));
		String requestUrl = requestUrlSB.toString();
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
		// A cancelled task sends no message.
		if (!isCancelled()) {
			try {
				if (TextUtils.isEmpty(responseStr)) {
					handler.sendMessage(handler.obtainMessage(what, null));
				} else {
					// Text that is not a JSON array throws JSONException, which is only logged, so
					// the handler receives no message in that case.
					JSONArray jsonArr = new JSONArray(responseStr);
					List<RoomInfo> roomList = new ArrayList<RoomInfo>();
					// An empty array posts an empty list rather than null, so "no matches" can be
					// told apart from "no response".
					if (jsonArr.length() > 0) {
						for (int i = 0; i < jsonArr.length(); i++) {
							// optJSONObject gives null for an element that is not an object, and
							// that null is passed to the RoomInfo constructor.
							JSONObject jsonObject = jsonArr.optJSONObject(i);
							RoomInfo info = new RoomInfo(jsonObject);
							roomList.add(info);
						}
					}
					handler.sendMessage(handler.obtainMessage(what, roomList));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
