/*
 * Loads a stored list of viewed rooms from DataCache and hands it to a Handler, with no network
 * request. The cache key is the MD5 of a fixed string. doInBackground reads the cached text,
 * publishes it as progress and also returns it. As a result, onProgressUpdate and then
 * onPostExecute each parse the same text with parseRoomList and post it with the same what code,
 * so a receiver gets two messages for one run.
 */
package vshow.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.api.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import vshow.entity.RoomInfo;
import vshow.util.DataCache;

public final class GetLookedRoomsTask extends
		AsyncTask<Object, Object, Object> {
	private Handler handler;
	private int what;
	private String cacheKey = null;

	public GetLookedRoomsTask(Handler handler) {
		this.handler = handler;
		what = 4391;
	}

	/**
	 * 用于处理cache内容，得到相应roomInfo对象
	 */
	private static List<RoomInfo> parseRoomList(String responseStr) {
		List<RoomInfo> newRoomList = new ArrayList<RoomInfo>();
		List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
		if (responseStr != null && responseStr.length() > 0)
			try {
				newRoomList = JsonMapper.parseArray(responseStr, RoomInfo.class);
				if (newRoomList != null)
					for (int i = 0; i < newRoomList.size(); i++) {
						RoomInfo roomInfo = newRoomList.get(i);
						if (roomInfo.id != 0)
							roomInfoList.add(roomInfo);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return roomInfoList;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		cacheKey = DataCache.md5("vshow.adapter.LobbyRoomsAdapter5.SetLookedRooms");
		DataCache cache = DataCache.getInstance();
		String cacheStr = "";
		// The cache is read only when readFileBytes reports true; otherwise the empty string is
		// passed on to both callbacks.
		if (DataCache.readFileBytes(cacheKey)) {
			cacheStr = cache.get(cacheKey);
		}
		// The String[] given here arrives as the values array of onProgressUpdate, which is why
		// that method's cast holds.
		publishProgress(new String[] { cacheStr });
		return cacheStr;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String responseStr = (String) result;
		super.onPostExecute(responseStr);
		List<RoomInfo> roomInfoList = null;
		// Empty text posts null here, although onProgressUpdate has already posted an empty list
		// for the same text.
		if (TextUtils.isEmpty(responseStr)) {
			handler.sendMessage(handler.obtainMessage(what, null));
		} else {
			roomInfoList = parseRoomList(responseStr);
			handler.sendMessage(handler.obtainMessage(what, roomInfoList));
		}

	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		String[] progress = (String[]) values;
		if (progress != null) {
			super.onProgressUpdate(progress);
			List<RoomInfo> roomInfoList = parseRoomList(progress[0]);
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(what, roomInfoList));
			}
		}

	}
}
