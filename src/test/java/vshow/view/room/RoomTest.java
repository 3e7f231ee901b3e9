/*
 * Drives VideoRoom end to end under Robolectric against the stub server and checks both the app's
 * views and the packets the peers receive. Most tests first connect one or more Peer sockets and
 * await a first reply on each, then sign in a fresh account, enter room 20001 and act through taps
 * and the chat input bar. menu opens the audience tab and a member's action menu, item picks from
 * its grid, and send presses the input bar's send button. The @After hook closes any room left
 * open, since the controller is static and would outlive the test.
 */
package vshow.view.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalveren.vshow.R;

import host.AppDriver;
import stubserver.Model;
import vshow.activity.Login;
import vshow.activity.VideoRoom;
import vshow.activity.user.UserBusinessCard;
import vshow.entity.room.RoomUserManager;
import vshow.login.UserSession;
import vshow.view.room.RoomSupport.Peer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RoomTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own AppDriver.
	 */
	private final AppDriver driver;

	public RoomTest() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void leave() {
		// Runs after every test, failing ones included, so the next test starts with no
		// controller.
		RoomSupport.leave();
	}

	@Test
	public void enteringJoinsTheRoomAndTheOthersSeeIt() throws Exception {
		Model.User hidden = RoomSupport.account("enter02", 0, false);
		// Both join before the app. The guest's id is read at offset 20 of its reply and becomes
		// its shown name "游客" + id. The hidden member must stay out of the app's list.
		try (Peer guest = new Peer(20001, null); Peer invisible = new Peer(20001, hidden, true)) {
			int guestId = guest.await(1003).getInt(20);
			invisible.await(1003);
			Model.User account = RoomSupport.account("enter01", 1, true);
			VideoRoom activity = RoomSupport.enter(driver, 20001);
			RoomUserManager users = RoomController.instance.room.userManager;
			assertEquals("甜美", RoomController.instance.room.roomName);
			assertEquals(account.idx, users.selfUser.userId);
			assertNotNull(users.getUser(20001));
			assertEquals("游客" + guestId, users.getUser(guestId).name);
			assertNull(users.getUser((int) hidden.idx));
			// The guest must receive a 1021 packet carrying the app account's id at offset 20.
			assertNotNull(guest.await(1021, 20, account.idx));
			// Words from a member the list did not name: its record is asked for (6410), then the line shows.
			invisible.say((int) hidden.idx, "我在这里");
			// publicView is private in ChatPanel, so it is read by reflection from the panel found
			// under the decor view.
			RoomMessageView publicView = (RoomMessageView) RoomSupport.field(RoomSupport.find(activity.getWindow()
					.getDecorView(), ChatPanel.class), "publicView");
			assertTrue(driver.waitFor(() -> text(publicView).contains("enter02说:我在这里"), 5000));
			// A VIP coming in is welcomed in the chat.
			Model.User vip = RoomSupport.account("enter03", 0, false);
			vip.isVip = 1;
			// The app shows the welcome line while this peer is connected, and closing it at the
			// end of the block makes it leave the room.
			try (Peer later = new Peer(20001, vip)) {
				assertTrue(driver.waitFor(() -> text(publicView).contains("欢迎[img]enter03进入房间！"), 5000));
			}
			driver.screenshot(activity, "room-entered");
		}
	}

	@Test
	public void chatLinesGoBothWaysAndWhispersNeedV3() throws Exception {
		Model.User other = RoomSupport.account("chat02", 0, false);
		try (Peer peer = new Peer(20001, other)) {
			peer.await(1003);
			RoomSupport.account("chat01", 3, true);
			VideoRoom activity = RoomSupport.enter(driver, 20001);
			RoomView room = RoomSupport.view(activity);
			ChatPanel panel = RoomSupport.find(room, ChatPanel.class);
			RoomMessageView publicView = (RoomMessageView) RoomSupport.field(panel, "publicView");
			// "[a/5]" is an emoticon code, so the chat view renders it as an image and text()
			// shows "[img]".
			peer.say((int) other.idx, "大家好[a/5]");
			peer.await(1100);
			assertTrue(driver.waitFor(() -> text(publicView).contains("大家好[img]"), 5000));
			// To everyone: pick 所有人 from the name list, type, send; the server echoes it.
			ChatInputBar bar = room.chatView;
			EveryoneView target = RoomSupport.find(bar, EveryoneView.class);
			RoomSupport.tap(target);
			RoomNameListView names = RoomSupport.find(panel, RoomNameListView.class);
			assertEquals(View.VISIBLE, names.getVisibility());
			// An ACTION_UP at (20, 5) lands on the first row of the name list, which the next
			// assert expects to be 所有人.
			names.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 5, 0));
			assertEquals("所有人", target.label.getText().toString());
			bar.editText.setText("你好");
			((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
			driver.screenshot(activity, "room-faces");
			// Tapping the first face appends its code "[a/1]" to the typed text.
			RoomSupport.tap(RoomSupport.find(bar.facePanel, FaceItemView.class));
			send(bar);
			// The 1100 packet the peer gets from the app carries the text in a 100-byte field at
			// offset 58.
			assertEquals("你好[a/1]", Peer.string(peer.await(1100), 58, 100));
			assertTrue(driver.waitFor(() -> text(publicView).contains("chat01说:你好[img]"), 5000));
			// To the peer, picked in the audience list ("聊天"): in the open, then a whisper (悄悄话 on).
			RoomSupport.tap(item(menu(room, (int) other.idx), 2));
			assertEquals((int) other.idx, target.roomId);
			bar.editText.setText("你好呀");
			send(bar);
			// A line addressed to the peer arrives as 1200 with its text at offset 62.
			assertEquals("你好呀", Peer.string(peer.await(1200), 62, 100));
			assertTrue(text(publicView).contains("chat01对chat02说:你好呀"));
			RoomSupport.tap(RoomSupport.find(bar, ToggleView.class));
			bar.editText.setText("悄悄的");
			send(bar);
			// With the whisper toggle on, the line arrives as 1300 with its text at offset 32.
			assertEquals("悄悄的", Peer.string(peer.await(1300), 32, 100));
			// The server's copy back to the sender comes before this line: the whisper shows once.
			peer.say((int) other.idx, "收到");
			assertTrue(driver.waitFor(() -> text(publicView).contains("收到"), 5000));
			RoomMessageView privateView = (RoomMessageView) RoomSupport.field(panel, "privateView");
			// split with limit -1 keeps trailing empty pieces, so pieces minus one is the exact
			// number of times the whisper appears.
			assertEquals(1, text(privateView).split("chat01悄悄的对chat02说:悄悄的", -1).length - 1);
			driver.screenshot(activity, "room-chat");
			activity.finish();
		}
		// A guest enters as a guest and is asked to log in before speaking.
		UserSession.clear();
		VideoRoom activity = RoomSupport.enter(driver, 20001);
		assertFalse(RoomController.instance.room.userManager.selfUser.canEnter());
		RoomSupport.view(activity).chatView.editText.setText("游客来了");
		send(RoomSupport.view(activity).chatView);
		assertNotNull(AppDriver.shownDialog().findViewById(R.id.btn_login));
	}

	@Test
	public void audienceListAndTheActionMenu() throws Exception {
		Model.User other = RoomSupport.account("crowd02", 0, false);
		try (Peer peer = new Peer(20001, other)) {
			peer.await(1003);
			// admin is set on the stub record after signing in, before the app enters, so the room
			// grants this grade-5 member the rights used below.
			RoomSupport.account("crowd01", 5, true).admin = 100;
			VideoRoom activity = RoomSupport.enter(driver, 20001);
			RoomView room = RoomSupport.view(activity);
			ChatPanel panel = RoomSupport.find(room, ChatPanel.class);
			RoomMessageView publicView = (RoomMessageView) RoomSupport.field(panel, "publicView");
			UserActionMenuView menu = menu(room, (int) other.idx);
			PlayerListView list = RoomSupport.find(room, PlayerListView.class);
			RoomNameTagView anchor = RoomSupport.find(list.getChildAt(0), RoomNameTagView.class);
			assertEquals("甜美(80020001)", RoomSupport.texts(anchor));
			// The anchor's name tag holds two badges in its fourth child.
			assertEquals(2, ((ViewGroup) anchor.getChildAt(3)).getChildCount());
			driver.screenshot(activity, "room-audience");
			// 档案 opens the card; 送TA礼物 the gift page.
			RoomSupport.tap(item(menu, 0));
			// Item 0 opens the member's card with the peer's id as "useridx".
			assertEquals(other.idx, shadowOf(activity).getNextStartedActivity().getLongExtra("useridx", 0));
			RoomSupport.tap(item(menu, 1));
			assertEquals(View.VISIBLE, ((View) RoomSupport.field(panel, "giftView")).getVisibility());
			// 禁言: the room sees it, the peer can't speak; twice is refused; 恢复发言 undoes it.
			RoomSupport.tap(item(menu(room, (int) other.idx), 4));
			// A mute reaches the peer as 1701 with the muted id at offset 28.
			assertEquals(other.idx, peer.await(1701).getInt(28));
			assertTrue(driver.waitFor(() -> text(publicView).contains("crowd01将crowd02禁言"), 5000));
			peer.say((int) other.idx, "我被禁言了吗");
			// A muted peer's chat is answered with 1102 instead of the 1100 echo.
			assertNotNull(peer.await(1102));
			RoomSupport.tap(item(menu(room, (int) other.idx), 4));
			assertTrue(driver.waitFor(() -> "对方已经被禁言！".equals(ShadowToast.getTextOfLatestToast()), 5000));
			RoomSupport.tap(item(menu(room, (int) other.idx), 5));
			assertNotNull(peer.await(1801));
			peer.say((int) other.idx, "又能说了");
			assertNotNull(peer.await(1100));
			// 踢出房间: the peer is told and dropped, and leaves the list.
			RoomSupport.tap(item(menu(room, (int) other.idx), 3));
			assertNotNull(peer.await(1901));
			// After the kick the server closes the peer, so the end marker or the timeout makes
			// await return null.
			assertNull(peer.await(1100));
			assertTrue(driver.waitFor(() -> RoomController.instance.room.userManager.getUser((int) other.idx) == null, 5000));
		}
	}

	@Test
	public void noticeBarGuideOncePerVersionAndLeaving() throws Exception {
		// A fresh account sees the guide hint on entering.
		Model.User account = RoomSupport.account("notice01", 0, true);
		VideoRoom activity = RoomSupport.enter(driver, 20001);
		RoomView room = RoomSupport.view(activity);
		assertEquals(View.VISIBLE, room.guideHint.getVisibility());
		driver.screenshot(activity, "room-guide");
		// A new user's first tap sends the greeting and folds the guide, which comes back 10 s later.
		room.guideHint.performClick();
		assertEquals(View.INVISIBLE, room.guideHint.getVisibility());
		// Advancing the main looper by 10 s runs the delayed task that shows the guide again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, room.guideHint.getVisibility());
		room.guideHint.performClick();
		assertNull(room.guideHint.getParent());
		// A tap on the video shows the close button and the notice bar, whose name opens the anchor's card.
		room.findViewById(1).performClick();
		assertEquals(View.VISIBLE, room.closeButton.getVisibility());
		assertEquals(View.VISIBLE, room.guideView.getVisibility());
		driver.screenshot(activity, "room-notice");
		RelationView follow = RoomSupport.find(room.guideView, RelationView.class);
		follow.performClick();
		// The follow button's label changes only after the server replies, so the test waits for
		// it; the stub model then lists the anchor.
		assertTrue(driver.waitFor(() -> RoomSupport.texts(follow).equals("取消关注"), 5000));
		assertTrue(account.follows.contains(20001L));
		room.guideView.getChildAt(0).performClick();
		Intent card = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserBusinessCard.class.getName(), card.getComponent().getClassName());
		assertEquals(20001L, card.getLongExtra("useridx", 0));
		room.closeButton.performClick();
		assertTrue(activity.isFinishing());
		// Again: no guide; back once warns, twice leaves.
		activity = RoomSupport.enter(driver, 20001);
		// The guide was dismissed on the first visit, so on the second visit the field is null.
		assertNull(RoomSupport.view(activity).guideHint);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast; a second one finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出房间", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chatRulesAndTheWordFilter() throws Exception {
		Model.User other = RoomSupport.account("rule02", 0, false);
		try (Peer peer = new Peer(20001, other)) {
			peer.await(1003);
			RoomSupport.account("rule01", 0, true);
			VideoRoom activity = RoomSupport.enter(driver, 20001);
			ChatInputBar bar = RoomSupport.view(activity).chatView;
			// Each pair is an input and the toast it must raise for a grade-0 user: empty text, 13
			// characters, and letters mixed with digits.
			String[][] refused = { { "", "请输入发言内容！" }, { "一二三四五六七八九十一二三", "V1以下用户发言不能超过12个字！快快升级吧！" },
					{ "abc123", "您的发言中含有过多字母或数字！" } };
			for (String[] r : refused) {
				bar.editText.setText(r[0]);
				send(bar);
				assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			}
			// Whispers need grade 3, so toggling them on and sending is refused for this grade-0
			// user.
			RoomSupport.tap(RoomSupport.find(bar, ToggleView.class));
			bar.editText.setText("悄悄的");
			send(bar);
			assertEquals("您的等级不足V3，不能发送悄悄话！", ShadowToast.getTextOfLatestToast());
			// Words to a member who has left come back refused.
			RoomSupport.tap(RoomSupport.find(bar, ToggleView.class));
			RoomSupport.tap(item(menu(RoomSupport.view(activity), (int) other.idx), 2));
			// Closing the peer while it is the chat target makes the server refuse the next line.
			// The try block closes it again on exit.
			peer.close();
			assertTrue(driver.waitFor(() -> RoomController.instance.room.userManager.getUser((int) other.idx) == null, 5000));
			bar.editText.setText("你还在吗");
			send(bar);
			assertTrue(driver.waitFor(() -> "对方不在房间！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
		// What others say passes the sensitive-word filter.
		try (Peer peer = new Peer(20001, null)) {
			// The guest speaks under the id read from offset 20 of its first reply; the filter
			// turns the flagged words and the link into "*".
			peer.say(peer.await(1003).getInt(20), "骗子网站http://a.example/x");
			RoomMessageView publicView = (RoomMessageView) RoomSupport.field(RoomSupport.find(RoomSupport.view(
					driver.current), ChatPanel.class), "publicView");
			assertTrue(driver.waitFor(() -> text(publicView).contains("说:*网站*"), 5000));
		}
	}

	@Test
	public void actionsNeedRightsAndAKickedUserIsKeptOut() throws Exception {
		Model.User admin = RoomSupport.account("kick02", 0, false);
		admin.admin = 100;
		try (Peer peer = new Peer(20001, admin)) {
			peer.await(1003);
			Model.User account = RoomSupport.account("kick01", 3, true);
			VideoRoom activity = RoomSupport.enter(driver, 20001);
			RoomView room = RoomSupport.view(activity);
			// Items 3 (kick) and 4 (mute) aimed at an admin are refused for a grade-3 member.
			for (int action : new int[] { 3, 4 }) {
				RoomSupport.tap(item(menu(room, (int) admin.idx), action));
				assertEquals("没有权限！", ShadowToast.getTextOfLatestToast());
			}
			// Muted by the admin: the app's words are refused.
			peer.send(Peer.packet(1700, 0, 0, Peer.body(12).putInt(20001).putInt((int) admin.idx).putInt((int) account.idx)));
			// Tab 0 brings the chat view back after menu() switched to the audience tab.
			RoomSupport.find(room, RoomTabBar.class).getChildAt(0).performClick();
			room.chatView.editText.setText("说句话");
			send(room.chatView);
			assertTrue(driver.waitFor(() -> "您已经被禁言！".equals(ShadowToast.getTextOfLatestToast()), 5000));
			// Kicked: a dialog, whose button leaves the room; coming back is refused.
			peer.send(Peer.packet(1900, 0, 0, Peer.body(16).putInt(20001).putInt((int) admin.idx).putInt((int) account.idx).putInt(1)));
			assertTrue(driver.waitFor(() -> AppDriver.shownDialog() != null, 5000));
			assertEquals("你被踢出房间！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			driver.idle();
			assertTrue(activity.isFinishing());
		}
		// open, not enter, because a refused room never finishes loading.
		RoomSupport.open(driver, 20001);
		assertTrue(driver.waitFor(() -> "您已经被踢出或被炸出，请稍后再登录！".equals(message()), 10000));
		// Another room still connects after the refusal.
		RoomSupport.enter(driver, 20002);
	}

	@Test
	public void roomInfoAndRoomKeyFailuresShowTheirDialogs() throws Exception {
		// Room 99999 never loads, so the app shows the closed-room dialog instead.
		RoomSupport.open(driver, 99999);
		assertTrue(driver.waitFor(() -> "该房间已关闭，请返回大厅！".equals(message()), 10000));
		Model.User account = RoomSupport.account("key01", 0, true);
		// A sign the server does not match makes the room key request fail, which raises the
		// re-login dialog.
		account.sign = "signed-out-elsewhere";
		VideoRoom activity = RoomSupport.open(driver, 20001);
		assertTrue(driver.waitFor(() -> "密钥验证失败，请重新登陆！".equals(message()), 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.idle();
		assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static String message() {
		// Returns null while no dialog is shown, so waitFor keeps polling instead of throwing.
		return AppDriver.shownDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Opens the audience tab and, unless it is open, the user's row: its action menu (six MenuItemViews). */
	private UserActionMenuView menu(RoomView room, int userId) throws Exception {
		// Child 2 of the tab bar is the audience tab.
		RoomSupport.find(room, RoomTabBar.class).getChildAt(2).performClick();
		PlayerListView list = RoomSupport.find(room, PlayerListView.class);
		// Idling lets the list lay out its rows before they are searched.
		driver.idle();
		PlayerItemView row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((PlayerItemView) list.getChildAt(i)).userId == userId) {
				row = (PlayerItemView) list.getChildAt(i);
			}
		}
		UserActionMenuView menu = RoomSupport.find(row, UserActionMenuView.class);
		// Tapping the row's first child toggles its menu, so the row is tapped only when the menu
		// is missing or hidden.
		if (menu == null || menu.getVisibility() != View.VISIBLE) {
			RoomSupport.tap(row.getChildAt(0));
		}
		return RoomSupport.find(row, UserActionMenuView.class);
	}

	/** The action menu's item: 0 档案, 1 送礼, 2 聊天, 3 踢出, 4 禁言, 5 恢复发言. */
	private static MenuItemView item(UserActionMenuView menu, int index) {
		// The six items sit in rows of four: index 5 is row 1, column 1.
		return (MenuItemView) ((ViewGroup) menu.getChildAt(index / 4)).getChildAt(index % 4);
	}

	private static void send(ChatInputBar bar) {
		((ViewGroup) bar.getChildAt(2)).getChildAt(2).performClick();
	}

	/**
	 * Checked exceptions are wrapped so the text can be read inside waitFor lambdas.
	 */
	private static String text(RoomMessageView v) {
		try {
			return RoomSupport.text(v);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
