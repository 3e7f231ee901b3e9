/*
 * Runs the video room's gift, banner, lucky gift, effect, recharge, notice, follow, share and
 * more-menu features against the stub server, with Peer connections joining the same room as other
 * members. Before each test the gift list is loaded, and after each test RoomSupport.leave runs.
 * Each test creates its account, enters room 20001 and finds views through RoomSupport. It then
 * drives the gift page through its JavaScript interface, calling it the way the page's script
 * would. The fixed w480dp-h800dp qualifiers give every test the same screen size for layout, taps
 * and screenshots.
 */
package vshow.view.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Arrays;

import org.cocos2dx.cpp.GameEffectManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.g;
import com.zalveren.vshow.R;
import com.zalveren.vshow.wxapi.WXEntryActivity;
import com.zalveren.vshow.wxapi.WXPayEntryActivity;

import host.AppDriver;
import stubserver.Model;
import vshow.activity.Annoucement;
import vshow.activity.Room_FansRank;
import vshow.activity.Room_Pay_Xiaomi;
import vshow.activity.Room_giftRank;
import vshow.activity.settings.GiftEffectSettings;
import vshow.activity.user.UserBusinessCard;
import vshow.activity.VideoRoom;
import vshow.entity.AppSetting;
import vshow.entity.room.RoomGiftSlot;
import vshow.login.UserSession;
import vshow.view.room.RoomSupport.Peer;

/** Gifts, banners, lucky gifts, effects, recharge, 开播通知, follow, share, the more menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class Room2Test {
	private final AppDriver driver;

	public Room2Test() throws Exception {
		driver = new AppDriver();
	}

	/** Home loads the gift list at its start (GiftInfoManager.getGift(0)), before any room opens. */
	@org.junit.Before
	public void giftsLoaded() throws Exception {
		vshow.util.GiftInfoManager.getGift(0);
		// getGift(0) starts the load; the test then polls until gift 1 is available.
		assertTrue(driver.waitFor(() -> vshow.util.GiftInfoManager.getGift(1) != null, 10000));
	}

	@After
	public void leave() {
		// Runs RoomSupport.leave after every test, failed ones included.
		RoomSupport.leave();
	}

	@Test
	public void sendingAGiftFromTheGiftPage() throws Exception {
		Model.User other = RoomSupport.account("gift02", 0, false);
		// Both peers join room 20001 and are closed when the try block ends; the guest peer joins
		// with no user.
		try (Peer peer = new Peer(20001, other); Peer guest = new Peer(20001, null)) {
			peer.await(1003);
			// Each peer waits for its 1003; the guest's int at offset 20 is the id the guest
			// refusal below sends to.
			int guestId = guest.await(1003).getInt(20);
			Model.User account = RoomSupport.account("gift01", 0, true);
			account.ownerBill = 100;
			account.stock.put(2, 3);
			VideoRoom activity = RoomSupport.enter(driver, 20001);
			RoomView room = RoomSupport.view(activity);
			Room_gift page = RoomSupport.find(room, Room_gift.class);
			GiftJavaScriptInterface gift = open(room, page);
			assertEquals(100, page.leftMony);
			assertEquals("{\"2\":3}", page.kcData);
			driver.screenshot(activity, "room-gift");
			// 10 鲜花 (1 coin) to the anchor: the room sees it, the sender's balance follows.
			gift.sendGift(1, 10, 20001, 0);
			assertEquals(20001, peer.await(1401).getInt(28));
			RoomMessageView publicView = (RoomMessageView) RoomSupport.field(RoomSupport.find(room, ChatPanel.class), "publicView");
			assertTrue(driver.waitFor(() -> text(publicView).contains("gift01送给[img]甜美10个鲜花[img]"), 5000));
			assertTrue(driver.waitFor(() -> page.leftMony == 90, 5000));
			// The page learns the new balance through a loaded javascript: url.
			assertEquals("javascript:updataMoney(90)", shadowOf(page.webView).getLastLoadedUrl());
			assertEquals(90, account.ownerBill);
			assertEquals(View.VISIBLE, publicView.getVisibility());
			// 送TA礼物 in the audience list brings the page back for the peer; a stock gift comes off the stock.
			RoomSupport.find(room, RoomTabBar.class).getChildAt(2).performClick();
			driver.idle();
			PlayerListView list = RoomSupport.find(room, PlayerListView.class);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((PlayerItemView) list.getChildAt(i)).userId == other.idx) {
					RoomSupport.tap(((PlayerItemView) list.getChildAt(i)).getChildAt(0));
					// Taps the other user's row, then the second entry of its action menu.
					RoomSupport.tap(((ViewGroup) RoomSupport.find(list.getChildAt(i), UserActionMenuView.class).getChildAt(0)).getChildAt(1));
				}
			}
			assertTrue(driver.waitFor(() -> page.getVisibility() == View.VISIBLE, 5000));
			// Type 1 takes the gift from stock: 2 of the 3 are used, leaving 1, and the coin
			// balance stays at 90.
			gift.sendGift(2, 2, (int) other.idx, 1);
			assertTrue(driver.waitFor(() -> "javascript:updataKcNum(2,2)".equals(shadowOf(page.webView).getLastLoadedUrl()), 5000));
			assertEquals(1, (int) account.stock.get(2));
			assertEquals(90, account.ownerBill);
			// Refused sends show their toasts.
			Object[][] refused = { { 4, 1, 20001, 0, "余额不足！" }, { 1, 1, (int) account.idx, 0, "不能送给自己！" },
					{ 1, 1, 12345, 0, "用户不存在或该用户已离开房间！" }, { 1, 1, guestId, 0, "受赠者或者赠送者是游客！" }, { 2, 5, 20001, 1, "余额不足！" } };
			for (Object[] r : refused) {
				gift.sendGift((Integer) r[0], (Integer) r[1], (Integer) r[2], (Integer) r[3]);
				assertTrue(r[4].toString(), driver.waitFor(() -> r[4].equals(ShadowToast.getTextOfLatestToast()), 5000));
				// Reset so the next row's wait cannot match the previous toast.
				ShadowToast.reset();
			}
			activity.finish();
		}
		// A guest gets the login tips.
		UserSession.clear();
		VideoRoom activity = RoomSupport.enter(driver, 20001);
		RoomView room = RoomSupport.view(activity);
		open(room, RoomSupport.find(room, Room_gift.class)).sendGift(1, 1, 20001, 0);
		driver.idle();
		assertNotNull(AppDriver.shownDialog().findViewById(R.id.btn_login));
	}

	@Test
	public void giftLinesBannerLuckyGiftsAndEffects() throws Exception {
		Model.User other = RoomSupport.account("show02", 0, false);
		other.ownerBill = 1000000;
		try (Peer peer = new Peer(20001, other)) {
			peer.await(1003);
			Model.User account = RoomSupport.account("show01", 0, true);
			account.ownerBill = 600000;
			VideoRoom activity = RoomSupport.enter(driver, 20001);
			RoomView room = RoomSupport.view(activity);
			RoomMessageView publicView = (RoomMessageView) RoomSupport.field(RoomSupport.find(room, ChatPanel.class), "publicView");
			// Cleared so that index 0 below is the effect of this test's first gift.
			GameEffectManager.playedEffects.clear();
			// A world gift (城堡) from the peer: its line, its effect, and the banner in every room.
			peer.send(gift(peer, other, 5, 1, 20001));
			shows(publicView, "show02送给[img]甜美1个城堡[img]");
			// The played effect is recorded as gift 5 with count 1.
			assertEquals("[5, 1]", Arrays.toString(GameEffectManager.playedEffects.get(0)));
			GiftBannerView banner = RoomSupport.find(room, GiftBannerView.class);
			assertTrue(driver.waitFor(() -> banner.currentGift != null && banner.currentGift.icon != null, 5000));
			RoomGiftSlot slot = banner.currentGift;
			assertEquals("show02 甜美 1个城堡", slot.topSlot.name + " " + slot.bottomSlot.name + " " + slot.quantity + slot.unit + slot.name);
			// It slides in from the right.
			assertTrue(driver.waitFor(() -> slot.height < RoomController.getScreenWidth() - 100, 5000));
			// With the effects setting off (更多, 礼物特效), the line still shows but no effect plays.
			RoomSupport.find(room, RoomTabBar.class).getChildAt(3).performClick();
			((ViewGroup) RoomSupport.find(room, RoomMenuView.class).getChildAt(1)).getChildAt(0).performClick();
			Activity settings = driver.next(5000);
			settings.findViewById(R.id.settings_gifteffect).performClick();
			// Tapping the setting toggles it, so it reads false afterwards.
			assertFalse(AppSetting.getInstance().giftEffect);
			settings.finish();
			peer.send(gift(peer, other, 3, 1, 20001));
			shows(publicView, "show02送给[img]甜美1个棒棒糖[img]");
			// Still one effect: the 棒棒糖 line appeared, but nothing played with effects off.
			assertEquals(1, GameEffectManager.playedEffects.size());
			// The peer's lucky gift wins: the room reads it.
			peer.send(gift(peer, other, 4, 10, 20001));
			shows(publicView, "恭喜show02喜中”跑车“10倍大奖1次");
			// The app's own lucky gifts win: the line and the popup with the prize and the coins.
			Room_gift page = RoomSupport.find(room, Room_gift.class);
			RoomSupport.tap(RoomSupport.find(room.chatView, GiftButton.class));
			GiftJavaScriptInterface gift = (GiftJavaScriptInterface) shadowOf(page.webView).getJavascriptInterface("gift");
			gift.sendGift(4, 500, 20001, 0);
			shows(publicView, "恭喜show01喜中”跑车“500倍大奖1次");
			LuckyGiftPopup popup = (LuckyGiftPopup) RoomSupport.field(room, "overlayView");
			assertTrue(driver.waitFor(() -> "500倍*1".equals(popup.numberText.getText().toString()), 5000));
			assertEquals("500000", popup.moneyText.getText().toString());
			driver.screenshot(activity, "room-lucky");
			gift.sendGift(4, 20, 20001, 0);
			assertTrue(driver.waitFor(() -> "10倍*2".equals(popup.numberText.getText().toString()), 15000));
			assertEquals("20000", popup.moneyText.getText().toString());
			// Gift 4 costs 1000 each: sending 500 takes 500000 and the 500x prize returns 500000;
			// sending 20 takes 20000 and two 10x wins return 20000, so the balance ends at 600000.
			assertEquals(600000 - 500000 + 500000 - 20000 + 20000, account.ownerBill);
		}
	}

	@Test
	public void rechargeOpensWithTheRoomAndGuestsGetTheLoginTips() throws Exception {
		RoomSupport.account("pay01", 0, true);
		VideoRoom activity = RoomSupport.enter(driver, 20001);
		RoomView room = RoomSupport.view(activity);
		RoomSupport.tap(RoomSupport.find(room.chatView, RechargeButton.class));
		Activity pay = driver.next(5000);
		assertEquals(Room_Pay_Xiaomi.class, pay.getClass());
		// The recharge activity gets the room id in its roomid extra.
		assertEquals(20001L, pay.getIntent().getLongExtra("roomid", 0));
		driver.screenshot(pay, "room-recharge");
		activity.finish();
		// A guest: recharge, 开播通知 and follow ask for a login.
		UserSession.clear();
		room = RoomSupport.view(RoomSupport.enter(driver, 20001));
		RoomSupport.tap(RoomSupport.find(room.chatView, RechargeButton.class));
		// Clicked before the guide view's buttons are used, as in the tests below.
		room.findViewById(1).performClick();
		// The null entry checks the dialog raised by the recharge tap above; the other two views
		// are clicked first.
		for (View v : new View[] { null, RoomSupport.find(room.guideView, FavoriteView.class),
				RoomSupport.find(room.guideView, RelationView.class) }) {
			if (v != null) {
				v.performClick();
			}
			driver.idle();
			assertNotNull(AppDriver.shownDialog().findViewById(R.id.btn_login));
			// Dismissed so the next pass sees the dialog the next click raises.
			AppDriver.shownDialog().dismiss();
		}
	}

	@Test
	public void startNoticeSubscriptionAndFollow() throws Exception {
		Model.User account = RoomSupport.account("fav01", 0, true);
		RoomView room = RoomSupport.view(RoomSupport.enter(driver, 20001));
		room.findViewById(1).performClick();
		FavoriteView favorite = RoomSupport.find(room.guideView, FavoriteView.class);
		RelationView follow = RoomSupport.find(room.guideView, RelationView.class);
		assertTrue(driver.waitFor(() -> favorite.getVisibility() == View.VISIBLE, 5000));
		assertEquals("开播通知", RoomSupport.texts(favorite));
		// 开播通知 on: subscribed, and the anchor followed too (the relation goes out as a broadcast).
		favorite.performClick();
		// The negative button is the one that confirms here, both for switching on and for
		// switching off.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(driver.waitFor(() -> "开启通知成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("已订阅", RoomSupport.texts(favorite));
		assertTrue(account.favorites.contains(20001L));
		assertTrue(driver.waitFor(() -> RoomSupport.texts(follow).equals("取消关注"), 5000));
		assertTrue(account.follows.contains(20001L));
		// The follow that comes with subscribing goes out in the first broadcast, with the target
		// and isrelation true.
		Intent relation = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("action.refresh.relation", relation.getAction());
		assertEquals(20001L, relation.getLongExtra("targetidx", 0));
		assertTrue(relation.getBooleanExtra("isrelation", false));
		// Off again; unfollow.
		favorite.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(driver.waitFor(() -> "关闭通知成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("开播通知", RoomSupport.texts(favorite));
		assertTrue(account.favorites.isEmpty());
		follow.performClick();
		// The label after unfollowing ends with a space, as the view sets it.
		assertTrue(driver.waitFor(() -> RoomSupport.texts(follow).equals("关注 "), 5000));
		assertTrue(account.follows.isEmpty());
	}

	@Test
	public void shareToWeChatChatAndMomentsAndTheirResults() throws Exception {
		RoomSupport.account("share01", 0, true);
		VideoRoom activity = RoomSupport.enter(driver, 20001);
		RoomView room = RoomSupport.view(activity);
		room.findViewById(1).performClick();
		RoomSupport.find(room.guideView, ShareButton.class).performClick();
		ShareDialogView dialog = RoomSupport.find(room, ShareDialogView.class);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		driver.screenshot(activity, "room-share");
		ViewGroup items = (ViewGroup) dialog.getChildAt(1);
		items.getChildAt(0).performClick();
		// While nothing is reported installed, the share stops at a toast.
		assertEquals("你未安装微信应用！", ShadowToast.getTextOfLatestToast());
		// The finally below restores the not-installed state and empties the sent list, so other
		// tests start from both.
		d.setInstalledForTest(true);
		try {
			items.getChildAt(0).performClick();
			assertTrue(driver.waitFor(() -> d.sentRequests.size() == 1, 10000));
			// A sent request hides the share dialog, so it is opened again for the second item.
			assertEquals(View.GONE, dialog.getVisibility());
			RoomSupport.find(room.guideView, ShareButton.class).performClick();
			items.getChildAt(1).performClick();
			assertTrue(driver.waitFor(() -> d.sentRequests.size() == 2, 10000));
			g chat = d.sentRequests.get(0), moments = d.sentRequests.get(1);
			assertEquals(0, chat.c);
			assertEquals(1, moments.c);
			assertTrue(chat.b_3.description.startsWith("甜美正在示例直播间真人直播秀"));
			// The chat share's description is reused as the moments share's title.
			assertEquals(chat.b_3.description, moments.b_3.title);
			assertTrue(((WXWebpageObject) chat.b_3.mediaObject).webpageUrl.startsWith("http://download.example/downloadapp.aspx?t="));
			assertTrue(chat.b_3.thumbData.length > 0);
		} finally {
			d.setInstalledForTest(false);
			d.sentRequests.clear();
		}
		// WeChat answers through the entry activities.
		Object[][] answers = { { 0, "分享成功" }, { -4, "分享失败" } };
		for (Object[] a : answers) {
			// Each errCode maps to its toast, and the entry activity finishes itself at once.
			Activity entry = driver.start(new Intent(driver.app(), WXEntryActivity.class).putExtra("errCode", (Integer) a[0]));
			assertEquals(a[1], ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
		driver.start(new Intent(driver.app(), WXPayEntryActivity.class).putExtra("errCode", 0).putExtra("type", 5).putExtra("errStr", "ok"));
		// The pay entry reports its result in an alert built from errStr and the code.
		assertEquals("微信支付结果ok;code=0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void moreMenuGiftStarBannerAndBigVip() throws Exception {
		Model.User account = RoomSupport.account("more01", 0, true);
		VideoRoom activity = RoomSupport.enter(driver, 20001);
		RoomView room = RoomSupport.view(activity);
		RoomSupport.find(room, RoomTabBar.class).getChildAt(3).performClick();
		RoomMenuView menu = RoomSupport.find(room, RoomMenuView.class);
		assertEquals(View.VISIBLE, menu.getVisibility());
		driver.screenshot(activity, "room-more");
		ViewGroup top = (ViewGroup) menu.getChildAt(0);
		Class<?>[] opened = { Room_FansRank.class, Room_giftRank.class, UserBusinessCard.class };
		for (int i = 0; i < opened.length; i++) {
			top.getChildAt(i).performClick();
			Activity next = driver.next(5000);
			assertEquals(opened[i], next.getClass());
			// The first two pages get the room as an int roomidx extra; the card gets a long
			// useridx. The int is widened for the comparison.
			assertEquals(20001L, i < 2 ? next.getIntent().getIntExtra("roomidx", 0) : next.getIntent().getLongExtra("useridx", 0));
			next.finish();
		}
		top.getChildAt(3).performClick();
		// The fourth item opens the share dialog in the room rather than a new activity.
		assertEquals(View.VISIBLE, RoomSupport.find(room, ShareDialogView.class).getVisibility());
		((ViewGroup) menu.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(GiftEffectSettings.class, driver.next(5000).getClass());
		// The anchor tops a gift's star rank: the star button shows, and opens the banner.
		assertTrue(driver.waitFor(() -> room.menuButton.getVisibility() == View.VISIBLE, 10000));
		room.menuButton.performClick();
		assertTrue(RoomSupport.texts(room.userListView), RoomSupport.texts(room.userListView).contains("甜美"));
		driver.screenshot(activity, "room-giftstar");
		// The big-VIP page, with the user and the room.
		room.findViewById(1).performClick();
		((View) RoomSupport.field(room, "bigVipButton")).performClick();
		Activity page = driver.next(5000);
		assertEquals(Annoucement.class, page.getClass());
		String url = page.getIntent().getStringExtra("url");
		// The page url carries the session's sign, the user's idx and the room.
		assertEquals("https://api.videoroom.example/phone/BigVip/Default.aspx?sign=" + account.sign + "&useridx=" + account.idx
				+ "&roomidx=20001", url);
		// Fetches the url from the stub server and checks that the page is the big-VIP one.
		assertTrue(RoomSupport.http(url).contains("大VIP"));
	}

	/** A 1400 as the app sends it (GiftJavaScriptInterface.sendGift). */
	private static byte[] gift(Peer peer, Model.User from, int giftId, int number, int to) {
		// Six ints make the 24-byte body: room, sender, number, 0, gift id and target, in the
		// order the app writes them.
		return Peer.packet(1400, 0, 0, Peer.body(24).putInt(peer.roomIdx).putInt((int) from.idx).putInt(number)
				.putInt(0).putInt(giftId).putInt(to));
	}

	/** Waits for the chat view to show the words. */
	private void shows(RoomMessageView view, String words) throws Exception {
		// The wait's result is ignored; the assertion after it fails with the chat's full text as
		// its message.
		driver.waitFor(() -> text(view).contains(words), 5000);
		assertTrue(text(view), text(view).contains(words));
	}

	/** Taps the gift button; the page loads and tells it is ready (as gift.html's onload does). */
	private GiftJavaScriptInterface open(RoomView room, Room_gift page) {
		RoomSupport.tap(RoomSupport.find(room.chatView, GiftButton.class));
		assertEquals(View.VISIBLE, page.getVisibility());
		// The page loads from the app's assets; htmlReady is then called as the page's onload
		// would call it, after which isJsReady must be set.
		assertEquals("file:///android_asset/gift.html", shadowOf(page.webView).getLastLoadedUrl());
		GiftJavaScriptInterface gift = (GiftJavaScriptInterface) shadowOf(page.webView).getJavascriptInterface("gift");
		gift.htmlReady();
		driver.idle();
		assertTrue(page.isJsReady);
		return gift;
	}

	private static String text(RoomMessageView v) {
		try {
			return RoomSupport.text(v);
		} catch (Exception e) {
			// Rethrows unchecked so callers, the waitFor lambdas among them, need not declare the
			// exception.
			throw new RuntimeException(e);
		}
	}
}
