/*
 * A tappable bar that shows the current chat target. It starts as 所有人, with an icon behind a
 * label. A player-select event switches the target to the chosen player's id and name. A room
 * base-info event switches it to the room's index and name through a posted updater. On each tap
 * release it asks the controller to show the name list and, once, selects the first sorted user if
 * that user is marked default. release unregisters it and drops its children.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.util.ApiUtils;

import vshow.entity.room.RoomPlayer;
import vshow.entity.room.RoomUserManager;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.PlayerEvent;
import vshow.events.RoomEvent;
import vshow.events.RoomNameSelectEvent;
import vshow.util.UiUtil;

/**
 * 选择群聊视图
 */
public final class EveryoneView extends FrameLayout implements EventHandler {
	
	/** 控制器实例 */
	private RoomController controller;
	
	/** 高度, 以像素为单位 */
	private int height = 50;
	
	/** 宽度, 以像素为单位 */
	private int width;
	
	/** 文字颜色 */
	private String textColor = "#ffffff";
	
	/** 文字视图 */
	TextView label;
	
	/** 图标 */
	private ImageView iconView;
	
	/** 是否已选择过默认对象 */
	private boolean requested = false;
	
	/** 当前聊天对象编号 */
	public int roomId = 0;
	
	/** 房间信息快照 */
	vshow.entity.room.RoomController roomInfo;
	
	/**
	 * @param context - 上下文对象
	 * @param parent - 控制器实例
	 */
	public EveryoneView(Context context, RoomController parent) {
		super(context);
		controller = parent;
	    // Integer division happens first: a 1080-pixel screen gives 1080 / 5 = 216, times 2 = 432
	    // pixels.
	    width = RoomController.getScreenWidth() / 5 * 2;
	    // The height matches the chat input bar's default height, scaled by the display's scaled
	    // density.
	    height = ApiUtils.scaleRound(ChatInputBar.DEFAULT_HEIGHT,
	    		controller.metrics.scaledDensity);
		LayoutParams viewParams = new LayoutParams(
				width, height);
		setLayoutParams(viewParams);	
		
		iconView = new ImageView(context);
		iconView.setBackgroundResource(2130837544);
		addView(iconView);
		label = new TextView(context);
		// The label is 50 pixels narrower than the view, so with a width of 432 it spans 382
		// pixels.
		LayoutParams params = new LayoutParams(width-50, height);
		label.setLayoutParams(params);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.parseColor(textColor));
		label.setText("所有人");
		addView(label);
		
		RoomPlayer.getDefault();
		controller.addListener(PlayerEvent.PLAYER_SELECT_CHAT, this);
		RoomController.instance.addListener(RoomEvent.GET_ROOM_BASE_INFO, this);
	}
	
	/**
	 * 事件派发器, 实现事件派发接口
	 * @param event - 事件实例
	 */
	@Override
	public final void exEvent(BaseEvent event) {
		// A select event with a player switches roomId and the label to that player. A null player
		// only shows a toast, and roomId keeps its previous value.
		if(event.type == PlayerEvent.PLAYER_SELECT_CHAT) {
			PlayerEvent view = (PlayerEvent)event;
			if(view.player != null) {
				RoomPlayer player = view.player;
				roomId = player.userId;
				label.setText(view.player.name);
			} else {
				UiUtil.showToast(getContext(), "对方已经离开房间！");
			}
		}
		// The room info is stored first and applied by a runnable that post queues onto the view's
		// UI thread.
		if(event.type == RoomEvent.GET_ROOM_BASE_INFO) {
			roomInfo = ((RoomEvent)event).room;
			post(new EveryoneViewUpdater(this));
		}
	}
	
	/**
	 * 清除内部对象
	 */
	public final void release() {
		// Both listeners are removed and icon and label are nulled. release must therefore be the
		// last call on this view, because onTouchEvent uses iconView.
		controller.removeListener(PlayerEvent.PLAYER_SELECT_CHAT, this);
		controller.removeListener(RoomEvent.GET_ROOM_BASE_INFO, this);
		iconView = null;
		label = null;
		removeAllViews();
	}
	
	/**
	 * 触摸事件处理
	 * @param event - 事件对象
	 * @return 是否处理了触摸事件
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Down swaps in the pressed background and returns true, so the rest of the gesture
		// reaches this view. Up restores the normal background.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				iconView.setBackgroundResource(2130837545);
				return true;
			case MotionEvent.ACTION_UP:
				iconView.setBackgroundResource(2130837544);
				// The name-list request is dispatched on every release, before the one-time
				// default selection below.
				controller.dispatchEvent(new RoomNameSelectEvent(this,
	    				 RoomNameSelectEvent.ROOM_SHOW_SELECT_NAME_LIST));
				// requested becomes true only after a default user has been dispatched. If none is
				// found, this check runs again on the next tap.
				if(RoomController.instance != null
						&& RoomController.instance.room != null
						&& !requested) {
					RoomUserManager userManager = RoomController.instance.room
							.userManager;
					RoomPlayer user;
					// Only the first entry of sortedUsers is a candidate. A null or empty list
					// leaves no candidate.
					if(userManager.sortedUsers != null
							&& userManager.sortedUsers.size() > 0) {
						user = userManager.sortedUsers.get(0);
					} else {
						user = null;
					}
					if(user != null && user.isDefault) {
						RoomController.instance.dispatchEvent(new PlayerEvent(
								EveryoneView.this, 
								PlayerEvent.PLAYER_SELECT_CHAT, user));
						requested = true;
					}
				}
				break;
			default:
				break;
		}
		// Down returns early. Every other action ends here with FrameLayout's own result.
		return super.onTouchEvent(event);
	}
}
