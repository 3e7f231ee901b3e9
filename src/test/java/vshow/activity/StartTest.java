/*
 * Covers the launch path through Start: the shortcut question, the province lookup, the version
 * check with its update dialog and download, the check of a stored login, and the guide's swiped
 * pages. launch starts the app, answers the shortcut dialog with the given button and idles the
 * main looper so Start's next steps run. Tests that change the stub server set it before launch.
 * @After puts the latest version back to 1.0 and clears the province property, so later tests
 * start from the defaults.
 */
package vshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalveren.vshow.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.view.ScrollLayout;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppDriver driver;

	public StartTest() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void restore() {
		StubServer.model().setLatestVersion("1.0", false);
		System.clearProperty("stub.location.province");
	}

	/** Launches Start and answers the shortcut question with the given button. */
	private Activity launch(int button) throws Exception {
		Activity start = driver.launch();
		assertTrue(start instanceof Start);
		AlertDialog shortcut = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shortcut.isShowing());
		shortcut.getButton(button).performClick();
		// Runs what the button's click queued on the main looper before the caller goes on.
		driver.idle();
		return start;
	}

	private AlertDialog waitForUpdateDialog() throws Exception {
		assertTrue(driver.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf guards a dialog that has no message; only a showing dialog whose
			// message contains 有新版本 counts.
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains("有新版本");
		}, 15000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launchAsksForShortcutOnceAndReachesGuide() throws Exception {
		Activity start = launch(DialogInterface.BUTTON_POSITIVE);
		// Agreeing to the question sends the install-shortcut broadcast first.
		Intent shortcut = shadowOf(start.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertTrue(driver.next(15000) instanceof Start_Guide);
		// The default is true, so reading false proves Start wrote the flag after asking.
		assertFalse(start.getSharedPreferences(MyApplication.configName, Context.MODE_PRIVATE)
				.getBoolean("ADDSHORTCUT", true));
	}

	@Test
	public void locationProvinceIsSaved() throws Exception {
		System.setProperty("stub.location.province", "浙江省");
		Activity start = launch(DialogInterface.BUTTON_NEGATIVE);
		// The stub reports 浙江省 but 浙江 is stored: the trailing 省 is not kept.
		assertTrue(driver.waitFor(() -> "浙江".equals(start.getSharedPreferences(MyApplication.configName,
				Context.MODE_PRIVATE).getString("pref_user_area_key", null)), 15000));
	}

	@Test
	public void newerVersionShowsUpdateDialogAndLaterMovesOn() throws Exception {
		// 9.0 is newer than the running 1.0, so the update dialog appears.
		StubServer.model().setLatestVersion("9.0", false);
		launch(DialogInterface.BUTTON_NEGATIVE);
		waitForUpdateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(driver.next(15000) instanceof Start_Guide);
	}

	@Test
	public void updateNowDownloadsTheFileAndStartsTheInstaller() throws Exception {
		StubServer.model().setLatestVersion("9.0", false);
		launch(DialogInterface.BUTTON_NEGATIVE);
		waitForUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The array cell lets the lambda hand the started intent out of the wait.
		assertTrue(driver.waitFor(() -> (install[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 15000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The installer intent must point at a non-empty downloaded file.
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void storedLoginThatServerRejectsIsCleared() throws Exception {
		Model.User account = StubServer.model().addUser("rejected1", "secret1");
		User user = new User();
		user.idx = account.idx;
		// A sign that differs from the one the server holds for this user.
		user.sign = "not-the-session-sign";
		UserSession.saveUser(user);
		UserSession.saveLogin(new ThirdPartyAccount("rejected1", "secret1"));
		// The user counts as logged in before launch, so the last assertion proves Start cleared
		// it.
		assertTrue(UserSession.isLoggedIn());
		launch(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(driver.next(15000) instanceof Start_Guide);
		assertFalse(UserSession.isLoggedIn());
	}

	@Test
	public void validStoredLoginIsRefreshedFromServer() throws Exception {
		Model.User account = AppDriver.signIn("kept0001");
		launch(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(driver.next(15000) instanceof Start_Guide);
		assertTrue(UserSession.isLoggedIn());
		// Start replaced the stored cno and sign with the server's values.
		assertEquals(account.cno, UserSession.getUser().cno);
		assertEquals(account.sign, UserSession.getUser().sign);
	}

	@Test
	public void guidePagesFollowTheSwipeAndStartLeavesTheGuide() throws Exception {
		Activity guide = driver.start(new Intent(AppDriver.app(), Start_Guide.class));
		ScrollLayout pages = (ScrollLayout) guide.findViewById(R.id.ScrollLayout);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llayout);
		// Gives the pages a 480×800 frame so the swipe below has a width to be measured against.
		pages.layout(0, 0, 480, 800);
		long t = 0;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		// Fifteen moves from x 380 down to 100, 10 ms apart; with the up event at t 160 this is a
		// 300 px leftward swipe in 160 ms.
		for (int x = 380; x >= 100; x -= 20) {
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_UP, 100, 300, 0));
		driver.waitFor(() -> dots.getChildAt(1).isEnabled(), 3000);
		assertFalse(((ImageView) dots.getChildAt(0)).isEnabled());
		assertTrue(((ImageView) dots.getChildAt(1)).isEnabled());
		guide.findViewById(R.id.startBtn).performClick();
		// Start leaves the guide for Home and finishes the guide.
		Intent home = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertNotNull(home);
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
