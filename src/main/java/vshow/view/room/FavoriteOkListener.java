/*
 * Confirm listener for the enable-notification dialog. If the own user passes canEnter, it queues
 * a type 0 favorite request tagged add_favorite and then dispatches execute_relation on the
 * controller. The dialog is dismissed in every case.
 */
package vshow.view.room;

import android.content.DialogInterface;

import vshow.account.HttpRequest;
import vshow.account.RequestQueue;
import vshow.events.BaseEvent;
import vshow.login.UserSession;

/** 添加收藏对话框确认监听器 */
final class FavoriteOkListener implements DialogInterface.OnClickListener {
	
	/** 宿主视图 */
	private FavoriteView owner;
	
	/**
	 * 构造函数
	 * @param view - 宿主视图
	 */
	FavoriteOkListener(FavoriteView view) {
		this.owner = view;
	}
	
	/**
	 * 处理确认点击
	 * @param dialog - 对话框对象
	 * @param id - 点击"确定"按钮的id
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if(RoomController.instance.room.userManager.selfUser.canEnter()) {
			HttpRequest favoriteRequest = new HttpRequest();
		    int userId = RoomController.instance.room.userManager
		    		.selfUser.userId;
		    int roomIdx = RoomController.instance.room.roomIdx;
		    // The request carries the own user id, the room index and the session sign. Type 0
		    // together with the add_favorite tag makes FavoriteView post FavoriteAddRunnable when
		    // the reply arrives.
		    favoriteRequest.url = "https://api.live.example/phone/favorite.ashx?useridx="
		    	+ userId + "&roomidx=" + roomIdx + "&sign=" + UserSession
		    		.getInstance().getUser().sign + "&type=0";
		    favoriteRequest.tag = "add_favorite";
		    RequestQueue.getInstance().enqueue(favoriteRequest, 0);
		    // RelationView listens for execute_relation and starts a type 65539 relation request
		    // when it arrives.
		    RoomController.instance.dispatchEvent(new BaseEvent(owner,
		    		 "execute_relation"));
		}
		dialog.cancel();
	}
}
