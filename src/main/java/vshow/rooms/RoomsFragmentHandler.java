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
			// Tab type 4 switches to the alternate display mode before the adapter is built.
			if (owner.tabType == 4) {
				owner.displayMode = owner.alternateDisplayMode;
			}
			// 防止加载前点击其他Tab时发生错误
			if (owner.getActivity() != null) {
				// msg.obj must be a List of rooms.
				owner.lobbyAdapter = new LobbyAdapter((List) msg.obj, owner.lobbyStyle, owner.displayMode, owner.roomExtras, owner.roomOptions, owner.getActivity(), owner.tabType);
				owner.roomGrid.setAdapter(owner.lobbyAdapter);
				owner.lobbyAdapter.notifyDataSetChanged();
				owner.onAdapterReady();
			}
			break;
		case 4373:
			Log.i("RoomsFragment5", "ui \u52a0\u8f7d\u5b8c\u6210");
			owner.hideLoading();
			break;
		// 关注的房间
		case 4386:
			// 防止加载前点击其他Tab时发生错误
			if (owner.getActivity() != null) {
				owner.lobbyAdapter = new LobbyAdapter((List) msg.obj, owner.lobbyStyle, owner.displayMode, owner.getActivity());
				owner.roomGrid.setAdapter(owner.lobbyAdapter);
				owner.onAdapterReady();
				if (owner.tabType == 5) {
					// The looked-rooms data are read from DataCache under an md5 key. The hint
					// shows only when something non-empty is cached.
					String fileName = DataCache.md5("vshow.adapter.LobbyRoomsAdapter5.SetLookedRooms");
					DataCache cache = DataCache.getInstance();
					boolean isCached = DataCache.readFileBytes(fileName);
					// Falls back to "" when nothing was read, which hides the hint.
					Object lookedRooms = isCached ? cache.get(fileName) : "";
					// 有缓存已关注数据
					if (!"".equals(lookedRooms)) {
						owner.lookedRoomsHint.setVisibility(View.VISIBLE);
					} else {
						owner.lookedRoomsHint.setVisibility(View.GONE);
					}
				}
			}
			break;
		case 4392:
			owner.hideLoading();
			// 4392 and 4403 both clear the grid and show the empty view; only the image differs.
			owner.roomGrid.setAdapter(null);
			owner.roomGrid.setVisibility(View.GONE);
			owner.emptyImage.setImageResource(2130837639);
			owner.emptyView.setVisibility(View.VISIBLE);
			owner.lookedRoomsHint.setVisibility(View.GONE);
			break;
		case 4403:
			owner.hideLoading();
			owner.roomGrid.setAdapter(null);
			owner.roomGrid.setVisibility(View.GONE);
			owner.emptyImage.setImageResource(2130837640);
			owner.emptyView.setVisibility(View.VISIBLE);
			owner.lookedRoomsHint.setVisibility(View.GONE);
			break;
		case 4404:
			// lobbyAdapter must already exist, or this throws.
			owner.lobbyAdapter.notifyDataSetChanged();
			break;
		case 4389:
			// 4389 and 4390 set tab types 1 and 2, with their titles, and reload.
			owner.tabTitleText.setText("美女热推");
			owner.tabType = 1;
			owner.loadRooms();
			break;
		case 4390:
			owner.tabTitleText.setText("美女主播");
			owner.tabType = 2;
			owner.loadRooms();
			break;
		case 4388:
			// msg.obj must be an Integer, and one less is shown: 25 gives 24.
			int roomCount = (Integer) msg.obj - 1;
			owner.setRoomCount(roomCount);
			break;

		case 4374:
			owner.addActivityLayout(msg.obj);
			break;
		case 4376:

			Log.i("RoomsFragment5", "ui 活动公告图片更新");
			owner.displayActivityNoticeList();
			break;
		case 4377:
			// noticeClosed is static, so once the notice is closed it stays hidden for the whole
			// process.
			if (!RoomsFragment.noticeClosed) {
				Log.i("RoomsFragment5", "ui 显示活动公告");
				owner.activityNoticeView.setVisibility(View.VISIBLE);
			}
			break;

		case 4400:

			// reloaded is false only on the first load: a count of 1 gives false, 2 gives true.
			++owner.loadCount;
			owner.reloaded = owner.loadCount > 1;
			owner.loadRooms();
			break;

		case 4401:

			++owner.loadCount;
			owner.reloaded = owner.loadCount > 1;
			owner.tabType = 3;
			owner.loadRooms();
			break;

		case 4402:

			++owner.loadCount;
			owner.reloaded = owner.loadCount > 1;
			owner.tabType = 4;
			owner.loadTabFourRooms();
			break;
		}
	}
}
