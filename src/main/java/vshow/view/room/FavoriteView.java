/*
 * A notification-subscription button for the current room, showing 开播通知 or 已订阅. When the own user
 * passes canEnter, construction hides the button and queues a type 2 check request. Replies whose
 * tag contains favorite are parsed into result. A runnable matching the tag's check, add or del
 * word is then posted to update the text or visibility. Clicks open a confirm dialog whose
 * listener queues an add (type 0) or, through setOnClickListener2, a delete (type 1) request.
 * release stops listening to the request queue.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.account.HttpRequest;
import vshow.account.RequestQueue;
import vshow.entity.room.Counter;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.HttpEvent;
import vshow.login.UserSession;
import vshow.util.UiUtil;

/**
 * 开播通知按钮视图
 */
public final class FavoriteView extends LinearLayout
		implements View.OnClickListener, EventHandler {
	
	/** 未订阅时的按钮文字 */
	static String notifyText = "开播通知";
	
	/** 已订阅时的按钮文字 */
	static String subscribedText = "已订阅";
	
	/** 高度, 以像素为单位 */
	private int height = 30;
	
	/** 请求结果 */
	Counter result;
	
	/** 标题 */
	private TextView label;
	
	/** 当前文字 */
	private String currentText;
	
	/**
	 * 构造函数
	 * @param context - 上下文对象
	 */
	public FavoriteView(Context context) {
        super(context);
        height = ApiUtils.scaleRound(height,
        		RoomController.instance.metrics.scaledDensity);
	    LayoutParams params = new LayoutParams(
	    	(int)(RoomController.getScreenWidth() / 3.6), height);
	    setLayoutParams(params);
	    setBackgroundResource(2130837623);
	     // 设置居中
	    setGravity(Gravity.CENTER);
	    // The button stays hidden until the check reply arrives, and FavoriteCheckRunnable shows
	    // it. When canEnter is false, the button stays visible with the notify text and no check
	    // is sent.
	    if(RoomController.instance.room.userManager.selfUser.canEnter()) {
	    	setVisibility(View.GONE);
	    }
	    ImageView icon = new ImageView(context);
	    icon.setLayoutParams(new LayoutParams(
	    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    icon.setBackgroundResource(2130837714);
	    addView(icon);
	    label = new TextView(context);
	    label.setLayoutParams(new LayoutParams(
	    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    label.setTextColor(Color.WHITE);
	    label.setText(notifyText);
	    addView(label);
	    // onClick compares currentText by reference with notifyText, so it must only ever hold the
	    // static text fields, as setButtonText passes them.
	    currentText = notifyText;
	    setOnClickListener(this);
	    // The view registers before the check is queued, so it is already listening when the reply
	    // arrives.
	    RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_DATA, this);
	    if(RoomController.instance.room.userManager.selfUser.canEnter()) {
	    	HttpRequest favoriteRequest = new HttpRequest();
		    int userId = RoomController.instance.room.userManager
		    		.selfUser.userId;
		    int roomIdx = RoomController.instance.room.roomIdx;
		    favoriteRequest.url = "https://api.live.example/phone/favorite.ashx?useridx="
		    	+ userId + "&roomidx=" + roomIdx + "&sign=" + UserSession
		    	.getInstance().getUser().sign + "&type=2";
		    favoriteRequest.tag = "check_favorite";
		    RequestQueue.getInstance().enqueue(favoriteRequest, 0);
	    }
	}
	
	/**
	 * 设置按钮文字
	 * @param text - 要设置的文字
	 */
	final void setButtonText(String text) {
		// label and currentText are kept together here, because onClick chooses its dialog from
		// currentText.
		label.setText(text);
		currentText = text;
	}
	
	/**
	 * 清除内部对象
	 */
	public final void release() {
		RequestQueue.getInstance().removeListener(
				HttpEvent.HTTP_GET_DATA, this);
		removeAllViews();
	}
	
	/**
	 * 事件派发器, 实现事件派发接口
	 * @param event - 事件实例
	 */
	@Override
	public final void exEvent(BaseEvent event) {
		// result is replaced on every favorite reply and read later by the posted runnable. A
		// second reply arriving before that runnable runs changes what it sees.
		if(event.type == HttpEvent.HTTP_GET_DATA) {
			HttpEvent view = (HttpEvent)event;
			String tag = view.request.tag;
			// Every queue listener receives all replies. Only tags containing favorite are handled
			// here, and check_favorite, add_favorite and del_favorite each match one branch below.
			if(tag.contains("favorite")) {
				String body = view.request.body;
				result = new Counter();
				try {
					JSONObject json = new JSONObject(body);
					// If the result field is missing or not an integer, or msg is missing, a
					// JSONException is thrown. Nothing is then posted, and the button keeps its
					// state.
					result.count = json.getInt("result");
					json.getString("msg");
					if(tag.contains("check")) {
						post(new FavoriteCheckRunnable(this));
					}
					if(tag.contains("add")) {
						post(new FavoriteAddRunnable(this));
					}
					if(tag.contains("del")) {
						post(new FavoriteDelRunnable(this));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public final void onClick(View v) {
			// A user who fails canEnter gets the login check or tips instead of a dialog.
			if(!RoomController.instance.room.userManager.selfUser.canEnter()) {
				RoomController.instance.manager.checkLoginOrShowTips();
				return;
			}
			// Notify text means not subscribed, so the dialog names the room and its confirm
			// queues an add. Otherwise the dialog confirms turning notifications off.
			if(currentText == notifyText) {
				UiUtil.showDialog(getContext(), "",
					"开启‘开播通知’后，" + RoomController.instance
					.room.roomName + "开播时，你可以免费在第一时间得到通知哦~",
					new CancelFavoriteOkListener(), R.string.favorite_ok,
					new FavoriteOkListener(this));
				
			} else {
				UiUtil.showDialog(getContext(), "",
					"关闭‘开播通知’后，您就不能在第一时间得到通知哦~确定要关闭吗？",
					new CancelFavoriteDelListener(), R.string.favorite_del,
					new FavoriteDelListener(this));
			}
	}
	
	/**
	 * 关闭订阅
	 */
	final void setOnClickListener2() {
		// Queues the type 1 delete request tagged del_favorite, whose reply posts
		// FavoriteDelRunnable through exEvent. Does nothing when canEnter is false.
		if(RoomController.instance.room.userManager.selfUser.canEnter()) {
			HttpRequest favoriteRequest = new HttpRequest();
		    int userId = RoomController.instance.room.userManager
		    		.selfUser.userId;
		    int roomIdx = RoomController.instance.room.roomIdx;
		    favoriteRequest.url = "https://api.live.example/phone/favorite.ashx?useridx="
		    	+ userId + "&roomidx=" + roomIdx + "&sign="
		    	+ UserSession.getInstance().getUser().sign + "&type=1";
		    favoriteRequest.tag = "del_favorite";
		    RequestQueue.getInstance().enqueue(favoriteRequest, 0);
		}
	}
}
