/*
 * Drives the Home screen under Robolectric against the stub server, covering the launch path
 * through Start and the guide, the side menu rows and header, the back-twice exit, the
 * first-launch auto-register offer, and the preloading of gifts and faces. Each test first sets up
 * state: it creates an account with signIn, or it writes the first-launch preference key. It then
 * starts Home through AppDriver. Checks cover the fragment held in R.id.content, the dialog on
 * screen, and the queue of started activities. That queue is drained before an action so that the
 * next entry is the one the action caused.
 */
package vshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.rooms.AreaRoomsFragment;
import vshow.rooms.ApplyFragment;
import vshow.rooms.PayFragment;
import vshow.rooms.RankFragment;
import vshow.rooms.RoomsFragment;
import vshow.rooms.SettingsFragment;
import vshow.rooms.UserInfoFragment;
import vshow.rooms.VipMallFragment;
import vshow.task.ActivityFaceLoader;
import vshow.util.AppUtil;
import vshow.util.GiftInfoManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * One driver per test: JUnit builds a new HomeTest instance for every test method.
	 */
	private final AppDriver driver;

	public HomeTest() throws Exception {
		driver = new AppDriver();
	}

	/** A new account on the server, signed in on the phone as Start leaves a valid stored login. */
	static Model.User signIn(String name, int level) throws Exception {
		Model.User account = StubServer.model().addUser(name, "secret1");
		account.level = level;
		User user = ApiUtils.getMemberInfo(account.idx, account.sign);
		user.sign = account.sign;
		UserSession.saveUser(user);
		UserSession.saveLogin(new ThirdPartyAccount(name, "secret1"));
		return account;
	}

	private Home startHome() throws Exception {
		return (Home) driver.start(new Intent(AppDriver.app(), Home.class));
	}

	/**
	 * Pages are identified by the class of the fragment currently in the content container.
	 */
	private static Fragment shown(Home home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static SharedPreferences prefs() {
		// The first-launch and auto-register flags live in this preferences file, keyed with the
		// app version appended.
		return AppDriver.app().getSharedPreferences(MyApplication.configName, 0);
	}

	private static String version() {
		return AppUtil.getVersionName(AppDriver.app());
	}

	private Intent nextStarted() {
		return shadowOf(AppDriver.app()).getNextStartedActivity();
	}

	/**
	 * Each getNextStartedActivity call removes one entry, so this loop empties the queue, and the
	 * next nextStarted() returns only what the following action starts.
	 */
	private void drainStarted() {
		while (nextStarted() != null) {
		}
	}

	/**
	 * Polls for up to 15 s for a shown dialog that has an auto_reg_id view. Other dialogs do not
	 * match, so only the auto-register offer ends the wait.
	 */
	private Dialog waitForAutoReg() throws Exception {
		assertTrue(driver.waitFor(() -> AppDriver.shownDialog() != null
				&& AppDriver.shownDialog().findViewById(R.id.auto_reg_id) != null, 15000));
		return AppDriver.shownDialog();
	}

	@Test
	public void launchReachesHomeWithLobbyAndBothSideMenus() throws Exception {
		assertTrue(driver.launch() instanceof Start);
		// Start's first alert is dismissed with its negative button. Start then hands on to the
		// guide, and the guide's button opens Home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity guide = driver.next(15000);
		assertTrue(guide instanceof Start_Guide);
		guide.findViewById(R.id.startBtn).performClick();
		Home home = (Home) driver.next(15000);
		waitForAutoReg().findViewById(R.id.auto_reg_exit).performClick();
		assertTrue(shown(home) instanceof RoomsFragment);
		ListView menu = home.getMenuList();
		assertEquals(6, menu.getAdapter().getCount());
		assertEquals("直播大厅", menu.getAdapter().getItem(0));
		// No account is signed in here, so the header shows the not-logged-in view and the menu
		// holds six rows.
		assertEquals(View.VISIBLE, home.getMenuView().findViewById(R.id.tv_nologin).getVisibility());
		assertTrue(home.c());
		View lobby = shown(home).getView();
		// The title icons get a raw ACTION_UP touch at (5,5) rather than performClick, which
		// exercises their touch handling. The left icon opens the menu view and the right icon
		// opens the areas view, each alone.
		lobby.findViewById(R.id.iv_title_left).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(home.getMenuView().isShown());
		assertFalse(home.getAreasView().isShown());
		// The open side is closed again before the other side is tried.
		home.toggleMenu();
		lobby.findViewById(R.id.iv_title_right).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(home.getAreasView().isShown());
		assertFalse(home.getMenuView().isShown());
		home.toggleMenu();
		assertTrue(home.c());
		assertFalse(home.getAreasView().isShown());
	}

	@Test
	public void menuRowsHeaderStageAndInvisibleBoxWhenLoggedIn() throws Exception {
		Model.User account = signIn("homeuser1", 2);
		Home home = startHome();
		View menuView = home.getMenuView();
		assertEquals(account.nickname, ((TextView) menuView.findViewById(R.id.tv_username)).getText().toString());
		assertEquals(account.ownerBill + "秀币", ((TextView) menuView.findViewById(R.id.tv_usercash)).getText().toString());
		View invisible = menuView.findViewById(R.id.invisible_off);
		assertEquals(View.VISIBLE, invisible.getVisibility());
		invisible.performClick();
		assertTrue(UserSession.getUser().invisible);

		// Rows 0 to 5 map in order to these fragments: clicking row i must leave pages[i] in the
		// content container.
		Class<?>[] pages = { RoomsFragment.class, RankFragment.class, VipMallFragment.class, PayFragment.class,
				SettingsFragment.class, AreaRoomsFragment.class };
		ListView menu = home.getMenuList();
		for (int row = 0; row < pages.length; row++) {
			// The menu is opened before each row click, as a user would do it.
			home.toggleMenu();
			menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
			// The condition is never true, so this only lets the app run for one second while the
			// fragment switch completes.
			driver.waitFor(() -> false, 1000);
			assertEquals(pages[row], shown(home).getClass());
			assertTrue(home.c());
		}
		menuView.findViewById(R.id.login_user_relativelayout).performClick();
		driver.waitFor(() -> false, 1000);
		assertTrue(shown(home) instanceof UserInfoFragment);
		menuView.findViewById(R.id.stage_layout).performClick();
		driver.waitFor(() -> false, 1000);
		assertTrue(shown(home) instanceof ApplyFragment);

		// An anchor's stage button enters the own room.
		User user = UserSession.getUser();
		// Setting commendIdx equal to the user's own idx is what the test uses to turn the stage
		// button from the apply page into a VideoRoom start, with the account's cno as roomid.
		user.commendIdx = (int) user.idx;
		drainStarted();
		menuView.findViewById(R.id.stage_layout).performClick();
		Intent room = nextStarted();
		assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
		assertEquals(account.cno, room.getLongExtra("roomid", 0));
	}

	@Test
	public void loggedOutHeaderOpensLoginAndLoginRowsAskToLogIn() throws Exception {
		// Marking the first launch as done for this version keeps the auto-register offer away,
		// which assertNull then confirms.
		prefs().edit().putBoolean("ISFIRST_KEY" + version(), false).commit();
		Home home = startHome();
		assertNull(AppDriver.shownDialog());
		drainStarted();
		home.getMenuView().findViewById(R.id.login_user_relativelayout).performClick();
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(View.GONE, home.getMenuView().findViewById(R.id.invisible_off).getVisibility());
		// Rows 2 and 3 (the VipMall and Pay pages in the row order above) need a login. The
		// content stays on the lobby, and a tip dialog with a login button appears instead.
		for (int row : new int[] { 2, 3 }) {
			home.selectMenuItem(row);
			driver.idle();
			assertTrue(shown(home) instanceof RoomsFragment);
			Dialog tips = AppDriver.shownDialog();
			assertNotNull(tips.findViewById(R.id.btn_login));
			tips.dismiss();
		}
		home.getMenuView().findViewById(R.id.stage_layout).performClick();
		assertNotNull(AppDriver.shownDialog().findViewById(R.id.btn_login));

	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() throws Exception {
		Home home = startHome();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(home.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Waiting 2.1 s in real time makes the next press count as a first press again, so it
		// warns and does not exit.
		Thread.sleep(2100);
		ShadowToast.reset();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(home.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Only 300 ms after the previous press, this one falls inside the two-second window. It
		// kills the process and finishes Home.
		Thread.sleep(300);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(home.isFinishing());
	}

	@Test
	public void autoRegisterOfferUsedSavesTheNewAccount() throws Exception {
		Home home = startHome();
		Dialog offer = waitForAutoReg();
		// The offer shows the id of an account the server has just created, and the test looks
		// that account up on the server model.
		long idx = Long.parseLong(((TextView) offer.findViewById(R.id.auto_reg_id)).getText().toString());
		Model.User account = StubServer.model().findUser(idx);
		assertNotNull(account);
		assertEquals(account.nickname + "[北京]", ((TextView) offer.findViewById(R.id.auto_reg_niname)).getText().toString());
		assertEquals("500秀币", ((TextView) offer.findViewById(R.id.auto_reg_money)).getText().toString());
		assertEquals("(1天)", ((TextView) offer.findViewById(R.id.auto_reg_prop)).getText().toString());
		ImageView badge = (ImageView) offer.findViewById(R.id.auto_reg_proppic);
		assertEquals(2130837850, shadowOf(badge.getDrawable()).getCreatedFromResId());
		ImageView avatar = (ImageView) offer.findViewById(R.id.auto_reg_headpic);
		// The avatar loads asynchronously, so the test waits until a bitmap drawable is set.
		assertTrue(driver.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable, 10000));
		// Using the offer signs in with the new account and sets login type 1. It also ends the
		// first launch and stores the auto-register flag and account id under version-suffixed
		// keys.
		offer.findViewById(R.id.auto_reg_use_btn).performClick();
		assertFalse(offer.isShowing());
		assertTrue(UserSession.isLoggedIn());
		assertEquals(idx, UserSession.getUser().idx);
		assertEquals(account.sign, UserSession.getUser().sign);
		assertEquals(1, UserSession.getLogin().type);
		assertFalse(prefs().getBoolean("ISFIRST_KEY" + version(), true));
		assertTrue(prefs().getBoolean("AUTOREG_USER" + version(), false));
		assertEquals(idx, prefs().getLong("AUTO_REG_ACCOUNT" + version(), 0));
		assertEquals(account.nickname, ((TextView) home.getMenuView().findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void autoRegisterOfferClosedOrDeclined() throws Exception {
		Home home = startHome();
		Dialog offer = waitForAutoReg();
		// Closing the offer keeps the first-launch flag true, so the offer comes back on the next
		// start of Home.
		offer.findViewById(R.id.auto_reg_exit).performClick();
		assertFalse(offer.isShowing());
		assertFalse(UserSession.isLoggedIn());
		assertTrue(prefs().getBoolean("ISFIRST_KEY" + version(), true));
		drainStarted();

		// Still a first launch: the offer comes again; "don't use" opens Login and ends the first launch.
		startHome();
		offer = waitForAutoReg();
		drainStarted();
		offer.findViewById(R.id.auto_reg_nouse_btn).performClick();
		assertFalse(offer.isShowing());
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(UserSession.isLoggedIn());
		assertFalse(prefs().getBoolean("ISFIRST_KEY" + version(), true));
		startHome();
		// Once the first launch has ended, a new Home shows no dialog for 3 s.
		assertFalse(driver.waitFor(() -> AppDriver.shownDialog() != null, 3000));
	}

	@Test
	public void homePreloadsGiftsAndFacesAndRetriesFacesAfterAFailure() throws Exception {
		prefs().edit().putBoolean("ISFIRST_KEY" + version(), false).commit();
		// The server is stopped before Home is built, so the first gift and face loads fail.
		// setup() runs create, start and resume.
		StubServer.stop();
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		try {
			driver.waitFor(() -> false, 1000);
			assertFalse(ActivityFaceLoader.loading);
			assertNull(ActivityFaceLoader.getFace(1));
		} finally {
			// Restarted in finally, so a failed assertion does not leave the server down for later
			// tests.
			StubServer.start();
		}
		// Gifts arrive without any further lifecycle call once the server is back.
		assertTrue(driver.waitFor(() -> GiftInfoManager.lastResponse != null, 10000));
		assertEquals("跑车", GiftInfoManager.getGift(4).name);
		assertEquals(1000, GiftInfoManager.getGift(4).price);
		// Faces are checked only after a pause and resume, which is the point where the test
		// expects the failed face load to be retried.
		controller.pause().resume();
		assertTrue(driver.waitFor(() -> ActivityFaceLoader.getFace(1) != null, 10000));
		assertEquals("微笑", ActivityFaceLoader.getFace(1).text);
	}
}
