/*
 * Hosts the room's gift page in a WebView that loads gift.html the first time the view becomes
 * visible. The page calls back through GiftJavaScriptInterface. Room and HTTP events are stored in
 * fields (room, delKcIdx/delKcNum, leftMony, kcData, addPlayer), then posted as tasks that push
 * them into the page. Senders picked before the page reports ready are kept in addPlayer. The
 * constructor requests KC gift data when a user is logged in. destroy removes every listener and
 * tears down the WebView, and a DESTROY_STAGE event runs it.
 */
package vshow.view.room;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.account.HttpRequest;
import vshow.account.RequestQueue;
import vshow.entity.User;
import vshow.entity.room.GiftInfo;
import vshow.entity.room.RoomPlayer;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.HttpEvent;
import vshow.events.KcGiftEvent;
import vshow.events.PlayerEvent;
import vshow.events.RoomEvent;
import vshow.events.StageEvent;
import vshow.events.UIEvent;
import vshow.events.User_updataMoneyEvent;
import vshow.login.UserSession;
import vshow.util.GiftInfoManager;

public class Room_gift extends LinearLayout implements EventHandler {

	vshow.entity.room.RoomController room;// 房间信息
	WebView webView;
	/**
	 * False until the first VISIBLE call loads the asset page. Later VISIBLE calls run the page's
	 * hideList instead of reloading it.
	 */
	private boolean isLoadWeb = false;
	/**
	 * Created on the constructing thread, and GiftJavaScriptInterface posts its callbacks through
	 * it to leave the WebView's JavaScript thread.
	 */
	Handler mHandler = new Handler();// 更新界面

	/**
	 * Until this is true, selected players are buffered and GET_GIFT_INFO events are ignored.
	 */
	boolean isJsReady = false;
	int delKcNum = -1;
	int delKcIdx = -1;
	String kcData;
	Vector<RoomPlayer> addPlayer = new Vector<RoomPlayer>();// 缓存在html未加载成功前进入房间的用户
	int leftMony = 0;

	private int height;

	public Room_gift(Context context,int sh) {

		super(context);
		this.height=sh;
		LayoutParams lp = new LayoutParams(RoomController.getScreenWidth(), sh);
		setLayoutParams(lp);

		webView = new WebView(context);
		LayoutParams lpWeb= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lpWeb);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		webView.getSettings().setJavaScriptEnabled(true);
		// Registered as "gift", so page scripts call the interface's methods as gift.sendGift and
		// the like.
		webView.addJavascriptInterface(new GiftJavaScriptInterface(this), "gift");

		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new NoNavigationWebViewClient((byte) 0));

		RoomController.instance.addListener(StageEvent.DESTROY_STAGE, this);// 注册退出房间事件
		RoomController.instance.addListener(RoomEvent.GET_ROOM_BASE_INFO, this);// 注册获取房间数据
		RoomController.instance.addListener(PlayerEvent.PLAYER_SELECT_GIFT, this);// 注册添加送礼对象事件
		RoomController.instance.addListener("UPDATA_KC_GIFT_NUM", this);// 注册更新KC礼物数量事件
		RoomController.instance.addListener(User_updataMoneyEvent.USER_UPDATE_MONEY, this);// 注册余额更新事件
		RoomController.instance.addListener(UIEvent.GET_GIFT_INFO, this);// 获取礼物信息
		RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_DATA, this);
		RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_FAILED, this);

		// 请求KC礼物信息
		UserSession.getInstance();
		User user = UserSession.getUser();
		// The request is made only for a logged-in user. Its tag is what exEvent later matches
		// with contains.
		if (user != null) {
			HttpRequest request = new HttpRequest();
			request.url = "http://service.example/phone/GetGiftKC.ashx?useridx=" + user.idx + "&sign=" + user.sign;
			request.tag = "getGiftKcInfo";
			RequestQueue.getInstance().enqueue(request);
		}
	}

	final void showLogin() {
		post(new ChatRefreshTask());
	}

	final void showPublic() {
		// INVISIBLE keeps the panel's layout space, and the overridden setVisibility also clears
		// RoomController.giftViewVisible.
		setVisibility(View.INVISIBLE);
		RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.SHOW_PUBLIC_CHAT_VIEW));
	}

	final void showPublicChatView() {
		// Posted to the view's queue because it is called from the JavaScript interface thread.
		post(new ShowPublicTask(this));
	}

	public void addSender(String s) {
		webView.loadUrl("javascript:wave()");
	}

	public void destroy() {
		// Only the RoomController listeners depend on the controller still existing. The
		// RequestQueue listeners are always removed.
		if (RoomController.instance != null) {
			RoomController.instance.removeListener(StageEvent.DESTROY_STAGE, this);// 注销退出房间事件
			RoomController.instance.removeListener(RoomEvent.GET_ROOM_BASE_INFO, this);// 注销获取房间数据
			RoomController.instance.removeListener(PlayerEvent.PLAYER_SELECT_GIFT, this);// 注销添加送礼对象事件
			RoomController.instance.removeListener("UPDATA_KC_GIFT_NUM", this);// 注销更新KC礼物数量事件
			RoomController.instance.removeListener(User_updataMoneyEvent.USER_UPDATE_MONEY, this);// 注销余额更新事件
			RoomController.instance.removeListener(UIEvent.GET_GIFT_INFO, this);// 获取礼物信息
		}
		RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_DATA, this);
		RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_FAILED, this);
		room = null;
		removeAllViews();
		if (webView != null) {
			// The WebView client is cleared before destroy, and the field is set to null so later
			// calls cannot reach the destroyed view.
			webView.removeAllViews();
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void exEvent(BaseEvent e) {
		// 获取房间信息
		if (e.type == RoomEvent.GET_ROOM_BASE_INFO) {
			room = ((RoomEvent) e).room;
			post(new SenderListUpdateTask(this));
		}
		// 更新KC礼物数量
		if (e.type == "UPDATA_KC_GIFT_NUM") {
			KcGiftEvent event = (KcGiftEvent) e;
			// The event's amount field carries the gift index and its price field carries the new
			// count. An index with no known gift drops the event.
			GiftInfo gift = GiftInfoManager.getGift(event.amount);
			// 礼物出错处理
			if (gift == null) {
				return;
			}
			delKcNum = event.price;
			delKcIdx = event.amount;
			post(new KcNumUpdateTask(this));
		}
		// 退出房间
		if (e.type == StageEvent.DESTROY_STAGE) {
			destroy();
		}
		// 添加送礼对象
		if (e.type == PlayerEvent.PLAYER_SELECT_GIFT) {
			if (isJsReady) {
				if (((PlayerEvent) e).player != null) {
					// JSONObject.quote escapes the name so quotes in it cannot end the string
					// early. For example, name Tom and userId 7 give
					// addSender({"name":"Tom","idx":"7"}).
					webView.loadUrl("javascript:addSender({\"name\":" + JSONObject.quote(String.valueOf(((PlayerEvent) e).player.name)) + ",\"idx\":\"" + ((PlayerEvent) e).player.userId + "\"})");
				}
			} else {
				if (((PlayerEvent) e).player != null) {
					addPlayer.add(((PlayerEvent) e).player);
				}
			}
			// Sent for every selection, even when the player is null or was only buffered.
			RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.SHOW_GIFT_VIEW));
		}
		// 更新余额
		if (e.type == User_updataMoneyEvent.USER_UPDATE_MONEY) {
			leftMony = ((User_updataMoneyEvent) e).money;
			post(new MoneyUpdateTask(this));
		}
		// 请求礼物信息
		if (e.type == UIEvent.GET_GIFT_INFO && isJsReady) {
			post(new GiftDataUpdateTask(this));
		}
		// KC礼物信息返回
		if (e.type == HttpEvent.HTTP_GET_DATA) {
			HttpEvent e2 = (HttpEvent) e;
			if (e2.request.tag.contains("getGiftKcInfo")) {
				String s = e2.request.body.toString();
				// A successful reply needs result 1 and a msg longer than 2 characters, so a msg
				// such as "[]" is skipped. JSON errors are printed and otherwise ignored.
				if (s != "") {
					try {
						JSONObject json = new JSONObject(s);
						if (json.getInt("result") == 1) {
							if (json.getString("msg").length() > 2) {
								if (json.getString("msg").length() > 0) {
									kcData = json.getString("msg");
									mHandler.post(new GiftKcDataUpdateTask(this));
								}
							}
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The static flag follows every visibility change, not only VISIBLE ones.
		RoomController.giftViewVisible = (visibility == View.VISIBLE);
		if (visibility == View.VISIBLE) {
			if (isLoadWeb) {
				webView.loadUrl("javascript:hideList()");
			} else {
				isLoadWeb = true;
				webView.loadUrl("file:///android_asset/gift.html");
			}
		}
	}
}
