/*
 * Click handler that opens a randomly chosen room from the cached home-page list in VideoRoom,
 * doing nothing when no cached list is found.
 */
package vshow.rooms;

import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import vshow.activity.VideoRoom;
import vshow.entity.HomeData;
import vshow.entity.RoomInfo;
import vshow.util.AppUtil;
import vshow.util.DataCache;

final class RandomRoomListener implements View.OnClickListener {

	private RoomsFragment fragment;

	/**
	 * Creates the listener.
	 * 
	 * @param fragment
	 *            the roomsFragment
	 */
	RandomRoomListener(RoomsFragment fragment) {

		this.fragment = fragment;

	}

	@Override
	public void onClick(View v) {

		// Any exception, such as unparseable cached data or an empty room list that makes
		// nextInt(0) throw, is caught below, and the click has no effect.
		try {

			if (!AppUtil.isSdkAtLeast10()) {
				Toast.makeText(fragment.getActivity(),
						"SD卡空间不足，请清理多余的文件", Toast.LENGTH_LONG).show();
			}

			String fullUrl = DataCache
					.md5("http://backend.example/phone/getnewlist.ashx");
			DataCache cache = DataCache.getInstance();

			if (DataCache.readFileBytes(fullUrl)) {
				String data = cache.get(fullUrl);
				JSONObject jso = new JSONObject(data);

				HomeData homeData = new HomeData(jso);

				List<RoomInfo> roomInfos = homeData.zones;

				// Appends the recommended rooms to the zones list itself, so the draw covers both;
				// 3 zones and 2 recommended give nextInt(5), an index from 0 to 4.
				roomInfos.addAll(homeData.recommended);
				int size = roomInfos.size();

				Random random = new Random();
				int result = random.nextInt(size);

				if (result >= size) {
					result = size - 1;
				}
				RoomInfo roomInfo = roomInfos.get(result);
				VideoRoom.start(fragment.getActivity(), roomInfo.id);
			}

		}

		catch (Exception localException) {
		}

	}

}
