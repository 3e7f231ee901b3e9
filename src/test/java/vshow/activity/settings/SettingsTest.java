/*
 * Exercises the settings screens against the stub server's model, whose Model.User fields the
 * tests read to see what the app changed on the server. Helpers open screens, type into and read
 * fields, and wait up to 10 s for a toast or alert text. Others pull the code out of the last SMS,
 * drive the quiet-hours screen as a result-returning activity, and start NotificationService
 * directly to collect what it posts. login sets account and openSettings sets home, both read
 * later by the tests that call them. @After puts the stub's latest version back to 1.0 for tests
 * that raise it.
 */
package vshow.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.zalveren.vshow.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.activity.Home;
import vshow.activity.VideoRoom;
import vshow.entity.AppSetting;
import vshow.login.UserSession;
import vshow.service.NotificationService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final AppDriver driver;
	/**
	 * The stub server's record of the signed-in user; null until login runs.
	 */
	private Model.User account;
	/**
	 * Home, whose view also holds the settings rows that the tests tap.
	 */
	private Activity home;

	public SettingsTest() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void restore() {
		StubServer.model().setLatestVersion("1.0", false);
	}

	/** Signs a new account in, as Login leaves it. */
	private void login(String name) {
		account = AppDriver.signIn(name);
	}

	/** Starts Home and picks 设置 in its menu. */
	private void openSettings() throws Exception {
		home = driver.start(new Intent(AppDriver.app(), Home.class));
		((ListView) home.findViewById(R.id.lv_menu)).performItemClick(null, 4, 4);
		// Lets the menu pick finish on the main looper before rows are tapped.
		driver.idle();
	}

	/** Taps a row of the screen and starts the screen it opens. */
	private Activity open(Activity screen, int row) throws Exception {
		screen.findViewById(row).performClick();
		return driver.next(5000);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return String.valueOf(((TextView) screen.findViewById(id)).getText());
	}

	private boolean toasted(String text) throws Exception {
		return driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private boolean alerted(String text) throws Exception {
		// The latest dialog is null until one has been shown, hence the check before its message
		// is read.
		return driver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000);
	}

	/** The code of the last SMS the server sent to the phone. */
	private static String smsCode(String tel) {
		// Drops every non-digit, leaving the code the SMS carried.
		return StubServer.model().lastSms(tel).replaceAll("\\D", "");
	}

	@Test
	public void passwordIsChangedPastItsChecksAndItsNewHashStaysTheSessionSign() throws Exception {
		// With no one signed in, PassWordEdit finishes at once.
		assertTrue(driver.start(new Intent(AppDriver.app(), PassWordEdit.class)).isFinishing());
		login("pwd00001");
		openSettings();
		Activity edit = open(home, R.id.settings_layout_editpasswrod);
		type(edit, R.id.old_password, "1234");
		type(edit, R.id.new_password, "newpass1");
		edit.findViewById(R.id.send_button).performClick();
		// The 4-character old password is below the 5 to 10 range; the toast is shown at once,
		// with no server call, so no wait is needed.
		assertEquals("密码长度应为5-10位", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.old_password, "wrong12");
		edit.findViewById(R.id.send_button).performClick();
		// The wrong old password is caught by the server, so its toast is waited for, and the
		// stored password stays unchanged.
		assertTrue(toasted("原密码错误"));
		assertEquals("secret1", account.password);
		type(edit, R.id.old_password, "secret1");
		edit.findViewById(R.id.send_button).performClick();
		assertTrue(driver.waitFor(edit::isFinishing, 10000));
		assertEquals("修改密码成功,请记好您的新密码", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", account.password);
		// After the change, the session's sign matches the one the server now holds.
		assertEquals(account.sign, UserSession.getUser().sign);
	}

	/** Enters the code and the new password, as the last two steps of GetPassWord. */
	private static void findPassword(Activity find, String code) {
		type(find, R.id.message_code, code);
		find.findViewById(R.id.step_two).performClick();
		type(find, R.id.new_password, "found123");
		type(find, R.id.ensure_password, "found123");
		find.findViewById(R.id.step_three).performClick();
	}

	@Test
	public void forgottenPasswordIsSetWithTheSmsCodeSentToTheBoundPhoneOnly() throws Exception {
		Model.User user = StubServer.model().addUser("find0001", "secret1");
		user.tel = "13800000001";
		Activity find = driver.start(new Intent(AppDriver.app(), GetPassWord.class));
		// A number bound to no account gets an alert instead of a code.
		type(find, R.id.phone_number, "13800000009");
		find.findViewById(R.id.step_one).performClick();
		assertTrue(alerted("短信发送失败该手机号未绑定账号"));
		type(find, R.id.phone_number, user.tel);
		find.findViewById(R.id.step_one).performClick();
		// The second step appears only after the code was sent to the bound phone.
		assertTrue(driver.waitFor(() -> find.findViewById(R.id.layout_two).getVisibility() == View.VISIBLE, 10000));
		String code = smsCode(user.tel);
		// Any code other than the real one must fail: with a real code of 000000 the test sends
		// 111111, otherwise 000000.
		findPassword(find, code.equals("000000") ? "111111" : "000000");
		assertTrue(alerted("修改密码失败:验证码错误"));
		assertEquals("secret1", user.password);
		// Steps back so the code and the new password can be entered again.
		find.findViewById(R.id.btn_back).performClick();
		findPassword(find, code);
		assertTrue(driver.waitFor(find::isFinishing, 10000));
		assertEquals("found123", user.password);
	}

	@Test
	public void phoneBindingIsReleasedWithTheSmsCode() throws Exception {
		login("bind0001");
		account.tel = "13800000002";
		Activity release = driver.start(new Intent(AppDriver.app(), ReleaseBinding.class));
		type(release, R.id.phone_number, account.tel);
		release.findViewById(R.id.btn_sendmsg).performClick();
		assertTrue(toasted("验证码短信已发送"));
		String code = smsCode(account.tel);
		// Same rule as in the password test: a code that surely differs from the one sent.
		type(release, R.id.message_code, code.equals("000000") ? "111111" : "000000");
		release.findViewById(R.id.step_ok).performClick();
		assertTrue(alerted("解除绑定失败:验证码错误"));
		assertEquals("13800000002", account.tel);
		type(release, R.id.message_code, code);
		release.findViewById(R.id.step_ok).performClick();
		assertTrue(driver.waitFor(release::isFinishing, 10000));
		// A correct code clears the phone bound on the server.
		assertNull(account.tel);
	}

	/** Sets the time in the picker the row opens. */
	private static void pickTime(Activity screen, int row, int hour, int minute) {
		screen.findViewById(row).performClick();
		// The row's click shows the TimePickerDialog as the latest dialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the quiet-hours row, lets the quiet-hours screen do its part and returns to the settings. */
	private void quietHours(Activity settings, java.util.function.Consumer<Activity> edit) throws Exception {
		settings.findViewById(R.id.settings_layout_time).performClick();
		// Settings started the quiet-hours screen for a result; Robolectric records that intent,
		// and the test starts the screen itself.
		IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		Activity quiet = driver.start(request.intent);
		edit.accept(quiet);
		// The left title button leaves the screen; its result code and intent are then handed to
		// settings as onActivityResult would receive them.
		quiet.findViewById(R.id.comm_title_left_button).performClick();
		shadowOf(settings).receiveResult(request.intent, shadowOf(quiet).getResultCode(), shadowOf(quiet).getResultIntent());
	}

	/** Starts the notification service and returns what its first poll (after 1 s) posts, waiting for the expected count. */
	private List<Notification> poll(int expected) throws Exception {
		NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears earlier notices so only this poll's are counted.
		manager.cancelAll();
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		// Even for 0 it waits for one notice, so an empty poll takes the full 3 s; the wait's
		// outcome is not asserted and callers check the list.
		driver.waitFor(() -> shadowOf(manager).getAllNotifications().size() >= Math.max(expected, 1), 3000);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void notificationsFollowTheMessageSettings() throws Exception {
		openSettings();
		Activity settings = open(home, R.id.settings_layout_message);
		// Taps sound and vibrate, which leave the posted notices with vibration only, as the end
		// of the test checks.
		settings.findViewById(R.id.settings_layout_sound).performClick();
		settings.findViewById(R.id.settings_layout_vibrate).performClick();
		// Toggling the mode leaves no quiet hours, so every hour pushes messages.
		quietHours(settings, quiet -> quiet.findViewById(R.id.settings_layout_mode).performClick());
		assertEquals("全天推送消息", text(settings, R.id.settings_timetext));
		settings.findViewById(R.id.settings_layout_message).performClick();
		// Confirms turning messages off; the poll that follows must post nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		assertTrue(poll(0).isEmpty());

		// Turns messages back on, this time with quiet hours that cover the whole day.
		settings.findViewById(R.id.settings_layout_message).performClick();
		quietHours(settings, quiet -> {
			quiet.findViewById(R.id.settings_layout_mode).performClick();
			pickTime(quiet, R.id.settings_layout_starttime, 0, 0);
			pickTime(quiet, R.id.settings_layout_endtime, 23, 59);
		});
		assertEquals("免打扰设置:00:00-23:59不推送消息", text(settings, R.id.settings_timetext));
		driver.screenshot(settings, "settings-message");
		assertTrue(poll(0).isEmpty());

		// Toggling the mode again returns to all-day pushing, so this poll must post at least one
		// notice.
		quietHours(settings, quiet -> quiet.findViewById(R.id.settings_layout_mode).performClick());
		List<Notification> posted = poll(1);
		assertFalse(posted.isEmpty());
		for (Notification n : posted) {
			assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		}
	}

	/**
	 * Depth first; returns the first TextView whose text equals the given text, or null.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void giftEffectSwitchStopsAndRestartsTheOpenRoomsEffects() throws Exception {
		Activity room = driver.start(new Intent(AppDriver.app(), VideoRoom.class).putExtra("roomid", 20001L)
				.putExtra("message_type", 100001));
		assertFalse(org.cocos2dx.cpp.b.d);
		((View) withText(room.getWindow().getDecorView(), "礼物特效").getParent()).performClick();
		Activity effect = driver.next(5000);
		ToggleButton toggle = (ToggleButton) effect.findViewById(R.id.settings_gifteffect);
		// The first tap turns the switch and AppSetting.giftEffect off and sets the static flag
		// read above; the second tap turns both back on and clears the flag.
		toggle.performClick();
		assertTrue(org.cocos2dx.cpp.b.d);
		assertFalse(toggle.isChecked());
		assertFalse(AppSetting.getInstance().giftEffect);
		toggle.performClick();
		assertFalse(org.cocos2dx.cpp.b.d);
		assertTrue(AppSetting.getInstance().giftEffect);
	}

	@Test
	public void feedbackIsCheckedAndSentAboutShowsTheVersionAndTheCheckFindsAnUpdate() throws Exception {
		login("advice01");
		openSettings();
		driver.screenshot(home, "settings");
		// Kept to prove that no advice reaches the server while the checks fail.
		JSONObject before = StubServer.model().lastAdvice();
		Activity feedback = open(home, R.id.settings_layout_feedback);
		feedback.findViewById(R.id.send_feedback_button).performClick();
		assertEquals("反馈内容不能小于10个字符", ShadowToast.getTextOfLatestToast());
		// 201 copies of 好, one over the 200-character limit.
		type(feedback, R.id.feedback_content, new String(new char[201]).replace('\0', '好'));
		feedback.findViewById(R.id.send_feedback_button).performClick();
		assertEquals("反馈内容不能大于200个字符", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_content, "直播偶尔卡顿，希望改进一下");
		feedback.findViewById(R.id.send_feedback_button).performClick();
		// Valid content alone is not enough; feedback_qq must be filled too.
		assertEquals("QQ号必填", ShadowToast.getTextOfLatestToast());
		assertSame(before, StubServer.model().lastAdvice());
		type(feedback, R.id.feedback_qq, "123456");
		feedback.findViewById(R.id.send_feedback_button).performClick();
		assertTrue(toasted("提交反馈意见成功"));
		JSONObject advice = StubServer.model().lastAdvice();
		assertEquals("直播偶尔卡顿，希望改进一下", advice.getString("content"));
		assertEquals("123456", advice.getString("qq"));
		assertEquals(String.valueOf(account.idx), advice.getString("useridx"));
		// A successful send empties the content field.
		assertEquals("", text(feedback, R.id.feedback_content));

		// The about row sits in Home's settings view, next to the feedback row.
		Activity about = open(home, R.id.settings_layout_about);
		assertEquals("当前版本：1.0", text(about, R.id.copyright_ver));
		about.findViewById(R.id.copy_btn).performClick();
		// The copy button starts a view of the site address.
		assertEquals("http://www.showroom.example", shadowOf(AppDriver.app()).getNextStartedActivity().getDataString());

		StubServer.model().setLatestVersion("9.0", false);
		// With 9.0 on the server, checking for updates shows the 有新版本 dialog.
		home.findViewById(R.id.settings_layout_checkver).performClick();
		assertTrue(driver.waitFor(() -> AppDriver.shownDialog() instanceof AlertDialog && String.valueOf(
				shadowOf((AlertDialog) AppDriver.shownDialog()).getMessage()).contains("有新版本"), 15000));
	}
}
