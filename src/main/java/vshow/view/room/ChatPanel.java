/*
 * Hosts five stacked content views and a name list in one RelativeLayout, and keeps exactly one
 * content view visible through showView. The constructor builds the views and then subscribes this
 * panel on the RoomController to tab, show-view, chat, gift, enter, operation, firework, lucky
 * gift, effect and notice events. exEvent routes each event type either to showView or to a method
 * on the public or private message view. release must be called before the panel is dropped: it
 * removes the same listeners first, then tears down the children and nulls the fields.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import com.api.util.ApiUtils;

import vshow.config.RichTextView;
import vshow.entity.room.RoomPlayer;
import vshow.events.BaseEvent;
import vshow.events.ChatEvent;
import vshow.events.EffectEvent;
import vshow.events.EventHandler;
import vshow.events.FireWorkEvent;
import vshow.events.LuckyGiftEvent;
import vshow.events.PlayerEvent;
import vshow.events.RoomNoticeEvent;
import vshow.events.RoomOperateEvent;
import vshow.events.RoomTabEvent;
import vshow.events.SendGiftEvent;
import vshow.events.UIEvent;

/**
 * Area below the tab bar. It holds the public and private chat, the audience list, the "更多" menu
 * and the gift page, and shows one of them at a time. The name list pops up over the chat, just
 * above the chat input bar. Room events are turned into chat lines here.
 */
public final class ChatPanel extends RelativeLayout implements EventHandler {

	/**
	 * Supplies the event bus, the display metrics and the room state read by isSelf.
	 */
	private RoomController host;

	/** 公聊 */
	private RoomMessageView publicView;

	/** 私聊 */
	private RoomMessageView privateView;

	/** 观众 */
	private PlayerListView playerListView;

	/** 更多 */
	private RoomMenuView menuView;

	/** 礼物 */
	private Room_gift giftView;

	/** 最近聊天对象列表 */
	private RoomNameListView nameListView;

	/**
	 * height is the whole area below the tab bar. The chat input bar (two rows) covers its bottom
	 * while a chat view is shown, so the chat views stop above it; the other views take the whole
	 * height, as the input bar slides out for them.
	 */
	public ChatPanel(Context context, RoomController host, int height) {
		super(context);
		this.host = host;
		// Pixel height of the two-row input bar: DEFAULT_HEIGHT scaled by scaledDensity, rounded,
		// then doubled.
		int barHeight = ApiUtils.scaleRound(ChatInputBar.DEFAULT_HEIGHT, host.metrics.scaledDensity) * 2;
		// Both chat views get this height; a 600px area with a 100px bar leaves 500px for the
		// messages.
		int messageHeight = height - barHeight;

		// RichTextView draws into its own bitmap, rowHeight times the height it is given.
		publicView = new RoomMessageView(context, messageHeight, Bitmap.createBitmap(RoomController.getScreenWidth(),
				RichTextView.rowHeight * messageHeight, Bitmap.Config.RGB_565), new Canvas());
		addView(publicView);
		// The private chat gets its own bitmap and Canvas, so the two chat histories never draw
		// into the same pixels.
		privateView = new RoomMessageView(context, messageHeight, Bitmap.createBitmap(RoomController.getScreenWidth(),
				RichTextView.rowHeight * messageHeight, Bitmap.Config.RGB_565), new Canvas());
		addView(privateView);
		// The audience list, the menu and the gift page take the full height, because the input
		// bar is gone while they show.
		playerListView = new PlayerListView(context, height);
		addView(playerListView);
		menuView = new RoomMenuView(context, height);
		addView(menuView);
		giftView = new Room_gift(context, height);
		addView(giftView);
		// The name list is sized from barHeight, not from the panel height.
		nameListView = new RoomNameListView(context, barHeight);
		addView(nameListView);
		// The name list toggles itself on ROOM_SHOW_SELECT_NAME_LIST, starting from hidden.
		nameListView.setVisibility(View.INVISIBLE);
		// Public chat starts visible, and showView also hides every other view, so only it is on
		// screen after construction.
		showView(publicView);

		// Every addListener here has a matching removeListener in release; add or drop them in
		// pairs, or events keep reaching a released panel.
		host.addListener(RoomTabEvent.ROOM_TAB_CHANGE, this);
		host.addListener(UIEvent.SHOW_GIFT_VIEW, this);
		host.addListener(UIEvent.SHOW_PUBLIC_CHAT_VIEW, this);
		host.addListener(UIEvent.SHOW_PRIVATE_CHAT_VIEW, this);
		host.addListener(ChatEvent.CHAT_TO_ALL, this);
		host.addListener(ChatEvent.SYSTEM_MSG_PUBLIC, this);
		host.addListener(ChatEvent.SYSTEM_MSG_PRIVATE, this);
		host.addListener(ChatEvent.CHAT_TO_ONE_PUBLIC, this);
		host.addListener(ChatEvent.CHAT_TO_ONE_PRIVATE, this);
		host.addListener(SendGiftEvent.SEND_GIFT_SHOW, this);
		host.addListener(PlayerEvent.PLAYER_ENTER, this);
		host.addListener(RoomOperateEvent.ROOM_OPERATE_SUCCESS, this);
		host.addListener("SHOW_FIREWORK_GET_MONEY", this);
		host.addListener("LUCKYGIFT_SHOW", this);
		host.addListener("LUCKYGIFT_SELF_SHOW", this);
		host.addListener("LUCKYGIFT_OTHER_SHOW", this);
		host.addListener(EffectEvent.SYS_EFFECT_SHOW, this);
		host.addListener(RoomNoticeEvent.GET_ROOM_NOTICE, this);
	}

	/**
	 * Shows view and hides the other four views and the name list. Each view's own
	 * setVisibility does the rest: the first show of the audience list attaches its adapter and the
	 * first show of the gift page loads it.
	 */
	private void showView(View view) {
		// The name list is handled apart: it is made INVISIBLE, keeping its place in the layout,
		// while these views are made GONE.
		View[] views = { publicView, privateView, playerListView, menuView, giftView };
		for (int i = 0; i < views.length; i++) {
			if (views[i] != view) {
				views[i].setVisibility(View.GONE);
			}
		}
		nameListView.setVisibility(View.INVISIBLE);
		// The chosen view is shown only after the others are hidden, so one content view is
		// visible when the call returns.
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * True while the public or the private chat is shown.
	 */
	public final boolean isMessageVisible() {
		// The null checks keep this callable after release has cleared the fields.
		return (publicView != null && publicView.getVisibility() == View.VISIBLE)
				|| (privateView != null && privateView.getVisibility() == View.VISIBLE);
	}

	/**
	 * True when player is the user of this client.
	 */
	private boolean isSelf(RoomPlayer player) {
		// Compares userId only, and gives false whenever any link from host.room down to selfUser
		// is missing, so before the room and self user are known no message counts as this user's.
		return player != null && host.room != null && host.room.userManager != null
				&& host.room.userManager.selfUser != null
				&& player.userId == host.room.userManager.selfUser.userId;
	}

	public final void release() {
		// Listeners go first, so no event reaches the views while they are torn down or after the
		// fields are nulled.
		host.removeListener(RoomTabEvent.ROOM_TAB_CHANGE, this);
		host.removeListener(UIEvent.SHOW_GIFT_VIEW, this);
		host.removeListener(UIEvent.SHOW_PUBLIC_CHAT_VIEW, this);
		host.removeListener(UIEvent.SHOW_PRIVATE_CHAT_VIEW, this);
		host.removeListener(ChatEvent.CHAT_TO_ALL, this);
		host.removeListener(ChatEvent.SYSTEM_MSG_PUBLIC, this);
		host.removeListener(ChatEvent.SYSTEM_MSG_PRIVATE, this);
		host.removeListener(ChatEvent.CHAT_TO_ONE_PUBLIC, this);
		host.removeListener(ChatEvent.CHAT_TO_ONE_PRIVATE, this);
		host.removeListener(SendGiftEvent.SEND_GIFT_SHOW, this);
		host.removeListener(PlayerEvent.PLAYER_ENTER, this);
		host.removeListener(RoomOperateEvent.ROOM_OPERATE_SUCCESS, this);
		host.removeListener("SHOW_FIREWORK_GET_MONEY", this);
		host.removeListener("LUCKYGIFT_SHOW", this);
		host.removeListener("LUCKYGIFT_SELF_SHOW", this);
		host.removeListener("LUCKYGIFT_OTHER_SHOW", this);
		host.removeListener(EffectEvent.SYS_EFFECT_SHOW, this);
		host.removeListener(RoomNoticeEvent.GET_ROOM_NOTICE, this);

		// The null checks let release run again after the fields were already cleared.
		if (publicView != null) {
			publicView.destroy();
		}
		if (privateView != null) {
			privateView.destroy();
		}
		if (playerListView != null) {
			playerListView.release();
		}
		if (giftView != null) {
			giftView.destroy();
		}
		if (nameListView != null) {
			nameListView.release();
		}
		// menuView has no teardown call of its own here and is only detached by removeAllViews.
		removeAllViews();
		publicView = null;
		privateView = null;
		playerListView = null;
		menuView = null;
		giftView = null;
		nameListView = null;
	}

	@Override
	public final void exEvent(BaseEvent event) {
		// 切换页面
		if (event.type == RoomTabEvent.ROOM_TAB_CHANGE) {
			String tabName = ((RoomTabEvent) event).tabName;
			// Names must match RoomTabBar.TAB_NAMES exactly; any other name leaves the current
			// view as it is.
			if (tabName.equals("公聊")) {
				showView(publicView);
			} else if (tabName.equals("私聊")) {
				showView(privateView);
			} else if (tabName.equals("观众")) {
				showView(playerListView);
			} else if (tabName.equals("更多")) {
				showView(menuView);
			}
		}
		// The gift page has no tab, so it is shown only through this event.
		if (event.type == UIEvent.SHOW_GIFT_VIEW) {
			showView(giftView);
		}
		if (event.type == UIEvent.SHOW_PUBLIC_CHAT_VIEW) {
			showView(publicView);
		}
		if (event.type == UIEvent.SHOW_PRIVATE_CHAT_VIEW) {
			showView(privateView);
		}

		// 聊天消息; mode carries the message time
		if (event.type == ChatEvent.CHAT_TO_ALL) {
			ChatEvent chat = (ChatEvent) event;
			publicView.showUserTextMessage(chat.from, chat.content, chat.mode);
		}
		if (event.type == ChatEvent.SYSTEM_MSG_PUBLIC) {
			ChatEvent chat = (ChatEvent) event;
			publicView.showTextMessage(chat.content, chat.mode);
		}
		if (event.type == ChatEvent.SYSTEM_MSG_PRIVATE) {
			ChatEvent chat = (ChatEvent) event;
			privateView.showTextMessage(chat.content, chat.mode);
		}
		// A public message to one user is seen by the whole room; the private chat also keeps
		// the ones this user sent or received.
		if (event.type == ChatEvent.CHAT_TO_ONE_PUBLIC) {
			ChatEvent chat = (ChatEvent) event;
			publicView.showUserPairTextMessage(chat.from, chat.to, chat.content, chat.mode, false);
			// A message that this user neither sent nor received appears only in the public chat.
			if (isSelf(chat.from) || isSelf(chat.to)) {
				privateView.showUserPairTextMessage(chat.from, chat.to, chat.content, chat.mode, false);
			}
		}
		if (event.type == ChatEvent.CHAT_TO_ONE_PRIVATE) {
			ChatEvent chat = (ChatEvent) event;
			// Private messages go only to the private chat and pass true as the last flag, where
			// the public-to-one messages pass false.
			privateView.showUserPairTextMessage(chat.from, chat.to, chat.content, chat.mode, true);
		}

		// 送礼: giftPrice holds the quantity and giftCount the time
		if (event.type == SendGiftEvent.SEND_GIFT_SHOW) {
			SendGiftEvent gift = (SendGiftEvent) event;
			publicView.showUserPairCountMessage(gift.sender, gift.receiver, gift.giftId, gift.giftPrice, gift.giftCount);
		}
		// 进入房间
		if (event.type == PlayerEvent.PLAYER_ENTER) {
			// Entering players are announced only in the public chat.
			publicView.showUserMessage(((PlayerEvent) event).player);
		}
		// 管理操作: result holds the time
		if (event.type == RoomOperateEvent.ROOM_OPERATE_SUCCESS) {
			RoomOperateEvent operate = (RoomOperateEvent) event;
			publicView.showUserPairGiftMessage(operate.operator, operate.target, operate.operateType, operate.result);
		}
		// 烟花: fireworkId holds the money, message the gift name and count the time
		if (event.type == "SHOW_FIREWORK_GET_MONEY") {
			FireWorkEvent firework = (FireWorkEvent) event;
			publicView.showUserMessageWithText(firework.user, firework.fireworkId, firework.message, firework.count);
		}
		// 幸运礼物: count holds the time
		if (event.type == "LUCKYGIFT_SHOW" || event.type == "LUCKYGIFT_SELF_SHOW"
				|| event.type == "LUCKYGIFT_OTHER_SHOW") {
			LuckyGiftEvent lucky = (LuckyGiftEvent) event;
			publicView.showUserPairMessage(lucky.user, lucky.giftName, lucky.result, lucky.count);
		}
		// 系统特效: duration holds the time
		if (event.type == EffectEvent.SYS_EFFECT_SHOW) {
			EffectEvent effect = (EffectEvent) event;
			publicView.showUserGiftNameMessage(effect.user, effect.effectId, effect.effectName, effect.duration);
		}
		// 公告
		if (event.type == RoomNoticeEvent.GET_ROOM_NOTICE) {
			publicView.setNotice(((RoomNoticeEvent) event).notice);
		}
	}
}
