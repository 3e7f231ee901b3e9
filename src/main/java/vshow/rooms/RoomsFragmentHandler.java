/*
 * Dispatches RoomsFragment's results and commands by msg.what. Room list data builds a
 * LobbyAdapter, and followed-room data also shows or hides the clear control from a cached entry.
 * Two codes show the empty placeholder with different images. Some codes set the title and mode
 * before reloading areas, and ad and home data go to static RoomsFragment helpers. The three
 * refresh codes count refreshes, set mode and reload. Mode is set here to 1, 2, 3 or 4 and checked
 * for 4 and 5.
 */
package vshow.rooms;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.List;

import vshow.adapter.LobbyAdapter;
import vshow.util.DataCache;

/**
 * 房间列表内部Handler适配器
 * 
 */
final class RoomsFragmentHandler extends Handler {
	private RoomsFragment owner = null;

	RoomsFragmentHandler(RoomsFragment owner) {
		this.owner = owner;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4372:
			// In mode 4 the adapter gets areaRows in place of roomRows.
			if (owner.mode == 4) {
				owner.roomRows = owner.areaRows;
			}
			// 防止加载前点击其他Tab时发生错误
			if (owner.getActivity() != null) {
				owner.lobbyAdapter = new LobbyAdapter((List) msg.obj, owner.hotRooms, owner.roomRows, -1, owner.messageHandler, owner.getActivity(), owner.mode);
				owner.roomsList.setAdapter(owner.lobbyAdapter);
				owner.lobbyAdapter.notifyDataSetChanged();
				owner.checkNetwork();
			}
			break;
		case 4373:
			Log.i("RoomsFragment5", "ui \u52a0\u8f7d\u5b8c\u6210");
			owner.hideWaiting();
			break;
		// 关注的房间
		case 4386:
			// 防止加载前点击其他Tab时发生错误
			if (owner.getActivity() != null) {
				owner.lobbyAdapter = new LobbyAdapter((List) msg.obj, owner.hotRooms, owner.roomRows, owner.getActivity());
				owner.roomsList.setAdapter(owner.lobbyAdapter);
				owner.checkNetwork();
				if (owner.mode == 5) {
					// The cache key is the md5 of a fixed string; when nothing is cached the value
					// falls back to "", so the clear control is shown only for a cached value
					// other than "".
					String fileName = DataCache.md5("vshow.adapter.LobbyRoomsAdapter5.SetLookedRooms");
					DataCache cache = DataCache.getInstance();
					boolean isCached = DataCache.readFileBytes(fileName);
					Object lookedRooms = isCached ? cache.get(fileName) : "";
					// 有缓存已关注数据
					if (!"".equals(lookedRooms)) {
						owner.clearLookedView.setVisibility(View.VISIBLE);
					} else {
						owner.clearLookedView.setVisibility(View.GONE);
					}
				}
			}
			break;
		case 4392:
			owner.hideWaiting();
			// Both placeholder cases clear the adapter and hide the list; they differ only in the
			// image shown.
			owner.roomsList.setAdapter(null);
			owner.roomsList.setVisibility(View.GONE);
			owner.noLookedImg.setImageResource(2130837639);
			owner.noLookedRoomsView.setVisibility(View.VISIBLE);
			owner.clearLookedView.setVisibility(View.GONE);
			break;
		case 4403:
			owner.hideWaiting();
			owner.roomsList.setAdapter(null);
			owner.roomsList.setVisibility(View.GONE);
			owner.noLookedImg.setImageResource(2130837640);
			owner.noLookedRoomsView.setVisibility(View.VISIBLE);
			owner.clearLookedView.setVisibility(View.GONE);
			break;
		case 4404:
			// Redraws the current adapter's rows without replacing it.
			owner.lobbyAdapter.notifyDataSetChanged();
			break;
		case 4389:
			owner.titleText.setText("美女热推");
			owner.mode = 1;
			owner.loadAreas();
			break;
		case 4390:
			owner.titleText.setText("美女主播");
			owner.mode = 2;
			owner.loadAreas();
			break;
		case 4388:
			// msg.obj must be an Integer and is shifted down by one, so 3 selects area 2.
			int roomCount = (Integer) msg.obj - 1;
			owner.selectArea(roomCount);
			break;

		case 4374:
			RoomsFragment.onHomeDataLoaded(owner, msg.obj);
			break;
		case 4375:
			owner.setAds(msg.obj);
			break;
		case 4376:

			Log.i("RoomsFragment5", "ui 活动公告图片更新");
			RoomsFragment.loadCachedAds(owner);
			break;
		case 4377:
			// noticeClosed is static, so one flag covers every RoomsFragment instance; while it is
			// set the ad view is left as it is.
			if (!RoomsFragment.noticeClosed) {
				Log.i("RoomsFragment5", "ui 显示活动公告");
				owner.adView.setVisibility(View.VISIBLE);
			}
			break;

		case 4400:

			// refreshing turns true from the second refresh on: a count of 1 gives false and 2
			// gives true.
			++owner.refreshCount;
			owner.refreshing = owner.refreshCount > 1;
			owner.loadAreas();
			break;

		case 4401:

			++owner.refreshCount;
			owner.refreshing = owner.refreshCount > 1;
			// Mode 3 reloads through loadAreas, while mode 4 below uses loadAreaRooms.
			owner.mode = 3;
			owner.loadAreas();
			break;

		case 4402:

			++owner.refreshCount;
			owner.refreshing = owner.refreshCount > 1;
			owner.mode = 4;
			owner.loadAreaRooms();
			break;
		}
	}
}
