/*
 * Robolectric tests that drive the account screens end to end against a stub server. AppDriver
 * starts activities, waits for the next one and idles the main looper, while StubServer.model()
 * seeds users and tokens and is read back to check what reached the server. Each test opens Home
 * through home(), moves to Login or Regist, types into fields and presses buttons, then asserts on
 * toasts, finishing activities, UserSession and shared preferences. The Tencent and SsoHandler
 * test tokens that some tests set are cleared after every test, so a sign-in without a fresh token
 * does not log in.
 */
package vshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.entity.ThirdPartyAccount;
import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.rooms.RoomsFragment;
import vshow.util.AppUtil;

/** Login, register, a session that survives a restart, logout, set password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * JUnit builds a new instance for every test method, so each test gets its own AppDriver.
	 */
	private final AppDriver driver;

	public AccountsTest() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void signInsCancelAgain() {
		Tencent.setTokenForTest(null, null, 0);
		SsoHandler.setTokenForTest(null, null, 0);
	}

	private static SharedPreferences prefs() {
		return AppDriver.app().getSharedPreferences(MyApplication.configName, Context.MODE_PRIVATE);
	}

	private static String ver() {
		return AppUtil.getVersionName(AppDriver.app());
	}

	/** Home, after the first launch unless asked (then it offers an auto-registered account). */
	private Home home(boolean firstLaunch) throws Exception {
		// commit, not apply, so the flag is written before Home starts and reads it.
		prefs().edit().putBoolean("ISFIRST_KEY" + ver(), firstLaunch).commit();
		return (Home) driver.start(new Intent(AppDriver.app(), Home.class));
	}

	/** Login, reached by the menu's "not logged in" header. */
	private Login loginFromMenu(Home home) throws Exception {
		home.getMenuView().findViewById(R.id.tv_nologin).performClick();
		// next waits up to 5000 ms for the activity that the click started.
		return (Login) driver.next(5000);
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a Login/Regist button, past its 2-second guard against double presses. */
	private void press(Activity a, int id) {
		// Tests press the same button several times within milliseconds; zeroing the stored time
		// lets every press through.
		if (a instanceof Login) {
			((Login) a).lastPressTime = 0;
		} else if (a instanceof Regist) {
			((Regist) a).lastTime = 0;
		}
		a.findViewById(id).performClick();
		// idle runs the posted main-thread work, so toasts from field checks are in place when the
		// next line reads them.
		driver.idle();
	}

	private boolean toastSoon(String text) throws Exception {
		// Server replies arrive asynchronously, so this polls the latest toast for up to 10
		// seconds instead of reading it once.
		return driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private void passwordLogin(Login login, String name, String password) throws Exception {
		type(login, R.id.login_account, name);
		type(login, R.id.login_password, password);
		press(login, R.id.login_button);
	}

	@Test
	public void passwordLoginChecksFieldsShowsServerErrorThenTellsCallerAndCloses() throws Exception {
		Home home = home(false);
		List<Integer> told = new ArrayList<Integer>();
		// The handler records the what of every message that Login sends to its caller.
		Login.start(home, new Handler(Looper.getMainLooper(), m -> told.add(m.what)));
		Login login = (Login) driver.next(5000);
		// A four-letter name fails the length check before any server call, so the toast is there
		// as soon as press returns.
		passwordLogin(login, "xiao", "123456");
		assertEquals("账号不能少于5位", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, login.findViewById(R.id.warn_account).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.warn_psd).getVisibility());
		passwordLogin(login, "xiaoming", "1234");
		assertEquals("密码不能少于5位", ShadowToast.getTextOfLatestToast());
		passwordLogin(login, "xiaoming", "654321");
		// A wrong password reaches the stub server and comes back as an error toast, leaving Login
		// open and no session.
		assertTrue(toastSoon("用户名或密码错误"));
		assertFalse(login.isFinishing() || UserSession.isLoggedIn());
		passwordLogin(login, "xiaoming", "123456");
		assertTrue(driver.waitFor(login::isFinishing, 10000));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Exactly one message reached the caller's handler, with the what value shown.
		assertEquals("[100006]", told.toString());
		assertEquals("小明同学", UserSession.getUser().nickname);
		// After the login the value 10001 is stored under the version-suffixed AUTO_REG_ACCOUNT
		// key.
		assertEquals(10001L, prefs().getLong("AUTO_REG_ACCOUNT" + ver(), 0));
	}

	@Test
	public void aPasswordWithASpaceAndAnAmpersandLogsIn() throws Exception {
		// Seeds a password holding a space and an ampersand, so the login request has to carry
		// both unchanged for the stub to accept it.
		StubServer.model().addUser("symbols01", "my pass&1");
		Login login = loginFromMenu(home(false));
		passwordLogin(login, "symbols01", "my pass&1");
		assertTrue(driver.waitFor(login::isFinishing, 10000));
	}

	@Test
	public void qqAndWeiboSignInLogInThroughTheServer() throws Exception {
		Home home = home(false);
		Login login = loginFromMenu(home);
		// With the token cleared by the @After method, this first press neither logs in nor closes
		// Login.
		press(login, R.id.qq);
		assertFalse(login.isFinishing() || UserSession.isLoggedIn());
		// grantToken returns a token that the stub server accepts for this openid.
		Tencent.setTokenForTest("qq-openid-1", StubServer.model().grantToken("qq", "qq-openid-1"), 7776000);
		press(login, R.id.qq);
		assertTrue(driver.waitFor(login::isFinishing, 10000));
		assertEquals(3, UserSession.getLogin().type);
		long qqIdx = UserSession.getUser().idx;
		assertTrue(UserSession.getUser().nickname.startsWith("QQ用户"));

		// Clears the session so the second sign-in starts logged out on the same Home.
		UserSession.clear();
		login = loginFromMenu(home);
		// A token the stub never granted is rejected, and the test waits for the retry toast.
		SsoHandler.setTokenForTest("wb-uid-1", "forged", 7776000);
		press(login, R.id.sina);
		assertTrue(toastSoon("登录失败，请重试"));
		assertFalse(UserSession.isLoggedIn());
		SsoHandler.setTokenForTest("wb-uid-1", StubServer.model().grantToken("wb", "wb-uid-1"), 7776000);
		press(login, R.id.sina);
		assertTrue(driver.waitFor(login::isFinishing, 10000));
		assertEquals(2, UserSession.getLogin().type);
		// Two different third-party ids end in two different accounts.
		assertTrue(UserSession.getUser().idx != qqIdx);
	}

	@Test
	public void rightButtonOpensRegistAndFailedSignInClosesLoginForgettingTheCaller() throws Exception {
		Home home = home(false);
		Login login = loginFromMenu(home);
		press(login, R.id.btn_right);
		assertTrue(driver.next(5000) instanceof Regist);
		assertTrue(login.isFinishing());

		// A fresh caller handler; the test only checks that Login drops it after the failed
		// sign-in.
		Login.start(home, new Handler(Looper.getMainLooper()));
		login = (Login) driver.next(5000);
		// A granted token but zero expiry: this time Login closes itself and clears
		// callbackHandler, unlike the forged token above, which only showed a retry toast.
		SsoHandler.setTokenForTest("wb-uid-2", StubServer.model().grantToken("wb", "wb-uid-2"), 0);
		press(login, R.id.sina);
		assertEquals("登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertNull(Login.callbackHandler);
	}

	private Regist registFromLogin() throws Exception {
		Login login = loginFromMenu(home(false));
		press(login, R.id.btn_right);
		return (Regist) driver.next(5000);
	}

	private void register(Regist regist, String name, String password) {
		type(regist, R.id.login_account, name);
		type(regist, R.id.login_password, password);
		press(regist, R.id.regist_button);
	}

	@Test
	public void registerOpensRegistOkWhoseSexChoiceReachesTheServer() throws Exception {
		Regist regist = registFromLogin();
		register(regist, "newbie01", "secret1");
		Activity next;
		// Skips any MessageActivity screens opened after registering until RegistOk appears.
		while ((next = driver.next(10000)) instanceof MessageActivity) {
		}
		RegistOk ok = (RegistOk) next;
		Model.User account = StubServer.model().findUserByName("newbie01");
		assertEquals("newbie01", ((TextView) ok.findViewById(R.id.username)).getText().toString());
		// login_name shows the cno that the stub assigned, not the typed name.
		assertEquals(String.valueOf(account.cno), ((TextView) ok.findViewById(R.id.login_name)).getText().toString());
		assertEquals("去大厅", ((TextView) ok.findViewById(R.id.go_hall)).getText().toString());
		ok.findViewById(R.id.girl_id).performClick();
		ok.findViewById(R.id.go_hall).performClick();
		assertTrue(ok.isFinishing());
		// The sex choice reaches the stub asynchronously, so the test polls account.sex until it
		// changes.
		assertTrue(driver.waitFor(() -> "女".equals(account.sex), 10000));
		assertTrue(UserSession.isLoggedIn());
	}

	@Test
	public void registerRefusesShortLongOrTakenNamesAndShortPasswords() throws Exception {
		Regist regist = registFromLogin();
		// Four and eleven characters sit just outside the accepted 5 to 10; a four-character
		// password is one below the minimum of 5.
		register(regist, "abcd", "secret1");
		assertEquals("账号不能少于5位", ShadowToast.getTextOfLatestToast());
		register(regist, "abcdefghijk", "secret1");
		assertEquals("账号不能超过10位", ShadowToast.getTextOfLatestToast());
		register(regist, "abcdefgh", "1234");
		assertEquals("密码不能少于5位", ShadowToast.getTextOfLatestToast());
		// Differs only in case from the xiaoming account used elsewhere, and the server still
		// reports it taken; that toast arrives asynchronously.
		register(regist, "XiaoMing", "secret1");
		assertTrue(toastSoon("该用户名已经被注册!"));
		assertFalse(regist.isFinishing() || UserSession.isLoggedIn());
	}

	@Test
	public void registerFromTaskLeadsBackToTask() throws Exception {
		Task task = (Task) driver.start(new Intent(AppDriver.app(), Task.class));
		task.findViewById(R.id.btn_register).performClick();
		Regist regist = (Regist) driver.next(5000);
		register(regist, "tasker01", "secret1");
		Activity next;
		while ((next = driver.next(10000)) instanceof MessageActivity) {
		}
		RegistOk ok = (RegistOk) next;
		// Started from Task, RegistOk shows a different button label, and the button leads back to
		// Task.
		assertEquals("去领取奖励", ((TextView) ok.findViewById(R.id.go_hall)).getText().toString());
		ok.findViewById(R.id.go_hall).performClick();
		assertTrue(driver.next(5000) instanceof Task);
	}

	@Test
	public void loginTipsButtonLogsInWithTheSavedAccountOrOpensLogin() throws Exception {
		Home home = home(false);
		// Menu position 2, while logged out, opens the login tips dialog.
		home.getMenuList().performItemClick(null, 2, 2);
		Dialog tips = AppDriver.shownDialog();
		tips.findViewById(R.id.btn_login).performClick();
		assertFalse(tips.isShowing());
		Login login = (Login) driver.next(5000);
		login.finish();

		// With a saved login, the same button logs in directly; next(500) returning null proves
		// that no Login screen opened.
		UserSession.saveLogin(new ThirdPartyAccount("lili88", "abcdef"));
		home.getMenuList().performItemClick(null, 2, 2);
		AppDriver.shownDialog().findViewById(R.id.btn_login).performClick();
		assertTrue(driver.waitFor(UserSession::isLoggedIn, 10000));
		assertEquals(10002L, UserSession.getUser().idx);
		assertNull(driver.next(500));
	}

	@Test
	public void weiboSessionSurvivesARestartAndStartRefreshesIt() throws Exception {
		Login login = loginFromMenu(home(false));
		SsoHandler.setTokenForTest("wb-uid-3", StubServer.model().grantToken("wb", "wb-uid-3"), 7776000);
		press(login, R.id.sina);
		assertTrue(driver.waitFor(login::isFinishing, 10000));
		// Changes the balance on the server only, so a matching value after the restart shows that
		// the session was refreshed from the server.
		StubServer.model().findUser(UserSession.getUser().idx).ownerBill = 4321;

		// restart then launch makes a cold start; the negative button of the latest alert dialog
		// is pressed to move past it.
		driver.restart();
		driver.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(driver.next(15000) instanceof Start_Guide);
		assertTrue(UserSession.isLoggedIn());
		assertEquals(4321L, UserSession.getUser().ownerBill);
	}

	private void openSettings(Home home) {
		// Menu position 4 opens the settings in place; idle lets the pending fragment work run.
		home.getMenuList().performItemClick(null, 4, 4);
		driver.idle();
	}

	@Test
	public void logoutClearsTheSessionAndReturnsToTheLobby() throws Exception {
		Login login = loginFromMenu(home(false));
		passwordLogin(login, "xiaoming", "123456");
		assertTrue(driver.waitFor(login::isFinishing, 10000));
		Home home = home(false);
		openSettings(home);
		TextView button = (TextView) home.findViewById(R.id.login_button);
		assertEquals("退出登录", button.getText().toString());
		button.performClick();
		driver.idle();
		assertFalse(UserSession.isLoggedIn());
		// After logout the content area holds the rooms list again.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RoomsFragment);
		// The cleared session stays cleared across a restart.
		driver.restart();
		assertFalse(UserSession.isLoggedIn());
	}

	@Test
	public void autoRegisteredUserSetsAPasswordBeforeLogoutThenLogsInById() throws Exception {
		Home home = home(true);
		// On a first launch Home shows the auto-registration dialog once it is ready, so the test
		// waits for it.
		assertTrue(driver.waitFor(() -> home.dialog != null && home.dialog.isShowing(), 10000));
		home.dialogWindow.findViewById(R.id.auto_reg_use_btn).performClick();
		long idx = UserSession.getUser().idx;
		openSettings(home);
		// For an auto-registered account the logout button first asks for a password in a dialog.
		home.findViewById(R.id.login_button).performClick();
		Dialog dialog = AppDriver.shownDialog();
		((EditText) dialog.findViewById(R.id.auto_reg_exitpassword)).setText("abc");
		dialog.findViewById(R.id.auto_reg_psdedit_btn).performClick();
		assertEquals("密码不能少于5位", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.auto_reg_exitpassword)).setText("mypass1");
		dialog.findViewById(R.id.auto_reg_psdedit_btn).performClick();
		assertTrue(toastSoon("密码设置成功"));
		// Setting the password also ends the session, and the stub now holds the new password.
		assertFalse(UserSession.isLoggedIn());
		assertEquals("mypass1", StubServer.model().findUser(idx).password);

		Login login = loginFromMenu(home);
		// The id-login link fills the account field with the auto-registered idx, so only the
		// password has to be typed.
		login.findViewById(R.id.vshow_txt_idlogin).performClick();
		assertEquals(String.valueOf(idx), ((EditText) login.findViewById(R.id.login_account)).getText().toString());
		type(login, R.id.login_password, "mypass1");
		press(login, R.id.login_button);
		assertTrue(driver.waitFor(login::isFinishing, 10000));
		assertEquals(idx, UserSession.getUser().idx);
	}
}
