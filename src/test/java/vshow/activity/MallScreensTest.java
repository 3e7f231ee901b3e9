/*
 * Robolectric tests that drive the mall screens through an AppDriver, signing users in against a
 * stub server and checking both the text on screen and the stub model's account records. Each test
 * starts an activity, taps its views, and relies on the driver's next to pick up the activity a
 * tap started and on waitFor to poll for results that arrive asynchronously. Small helpers read
 * and type text and wait for alert dialogs by message. Web page bridge calls run on a separate
 * thread, after which the main looper is drained. Several tests compare the balance on the stub
 * user with the copy held in UserSession.
 */
package vshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.e;
import com.zalveren.vshow.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.login.UserSession;
import vshow.rooms.MallTest;

/** Card pay, green card, tasks, phone binding, the web page, the splash page and the anchor application. */
@RunWith(RobolectricTestRunner.class)
public class MallScreensTest {
	/**
	 * Shared by every helper and test; next and waitFor both go through it, so the order in which
	 * activities are started matters.
	 */
	private final AppDriver driver;

	/**
	 * JUnit creates a new instance for each test method, so each test gets a fresh driver.
	 */
	public MallScreensTest() throws Exception {
		driver = new AppDriver();
	}

	/**
	 * Runs after every test, so a true value that a test passes to setPaidForTest does not carry
	 * into the next test.
	 */
	@After
	public void unpaid() {
		e.setPaidForTest(false);
	}

	/**
	 * Polls until the latest alert is showing and its message contains text, failing with that
	 * text as the assertion message. It then reads the latest alert again, which is the matched
	 * one as long as no other alert opened in between.
	 */
	private AlertDialog waitForAlert(String text, long timeoutMs) throws Exception {
		assertTrue(text, driver.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
		}, timeoutMs));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
	 * absent from the layout.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The driver returns a plain Activity, so the cast fails if something other than Home is
	 * started.
	 */
	private Home home() throws Exception {
		return (Home) driver.start(new Intent(AppDriver.app(), Home.class));
	}

	// ---- card pay (Room_Pay -> Pay_Card_One -> Pay_Card_Two), green card ----

	private Activity cardPage(int amountId) throws Exception {
		// Walks the three card pages: Room_Pay, then Pay_Card_One, where the card type and amount
		// are chosen, then whatever page follows. That last page is returned untyped so callers
		// can check it.
		Activity roomPay = driver.start(new Intent(AppDriver.app(), Room_Pay.class));
		roomPay.findViewById(R.id.pay_card_btn).performClick();
		Pay_Card_One one = (Pay_Card_One) driver.next(5000);
		one.findViewById(R.id.card_money_type).performClick();
		// Picks list position 2; the prepaid test shows this choice as the pay type 全国电信卡.
		one.moneyTypeList.performItemClick(null, 2, 2);
		one.findViewById(amountId).performClick();
		one.findViewById(R.id.btn_card_next).performClick();
		// The longer 15 s wait is needed because moving past the first card page can take time
		// before the next activity appears.
		return driver.next(15000);
	}

	@Test
	public void prepaidCardPaysTheOrder() throws Exception {
		Model.User account = MallTest.signIn("cardpay01", 0);
		Activity two = cardPage(R.id.paycard_money_50);
		assertTrue(two instanceof Pay_Card_Two);
		assertEquals("50元", text(two, R.id.pay_money_txt));
		assertEquals("全国电信卡", text(two, R.id.pay_type_txt));
		type(two, R.id.card_number_txt, "13800010050");
		type(two, R.id.card_pwd_txt, "5005005005");
		two.findViewById(R.id.btn_next).performClick();
		// Confirms the dialog that the submit tap opened, then allows up to 40 s for the result
		// alert.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		waitForAlert("充值成功", 40000);
		// Expects 50 yuan to credit 50 × 1000 = 50000 to the stub user's ownerBill.
		assertEquals(50000, account.ownerBill);
	}

	@Test
	public void prepaidCardChecksItsNumberAndTheServerRefusesAWrongOne() throws Exception {
		Model.User account = MallTest.signIn("cardpay02", 0);
		Activity two = cardPage(R.id.paycard_money_100);
		// A four-digit number is refused with an alert inside the short 1 s wait; the test cancels
		// that alert and then retries with a full-length number.
		type(two, R.id.card_number_txt, "1380");
		type(two, R.id.card_pwd_txt, "1001001001");
		two.findViewById(R.id.btn_next).performClick();
		waitForAlert("卡号或密码错误,请重新输入", 1000).cancel();
		type(two, R.id.card_number_txt, "13800020100");
		type(two, R.id.card_pwd_txt, "9999999999");
		two.findViewById(R.id.btn_next).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// Compares the whole failure title exactly, so any change to the retry count shown in it
		// breaks this test.
		assertEquals("充值提示（充值失败*6）", String.valueOf(shadowOf(waitForAlert("充值失败", 40000)).getTitle()));
		// A refused card must leave the balance at the 0 it started with.
		assertEquals(0, account.ownerBill);
	}

	@Test
	public void greenCardBuyGoesToRechargeAndBackToTheMall() throws Exception {
		MallTest.signIn("greencard1", 0);
		Activity buy = driver.start(new Intent(AppDriver.app(), GreenCardBuy.class));
		buy.findViewById(R.id.money_12).performClick();
		buy.findViewById(R.id.btn_Buy).performClick();
		Home home = (Home) driver.next(5000);
		// The chosen amount reaches Home as the payMoney extra (300), and Home shows PayFragment
		// in its content area.
		assertEquals(300, home.getIntent().getIntExtra("payMoney", 0));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof vshow.rooms.PayFragment);
		// Going back from the buy page must switch Home's content to VipMallFragment and finish
		// the buy page.
		buy.findViewById(R.id.btn_back).performClick();
		Activity next = driver.next(5000);
		// Home hands an intent with extras on to MessageActivity first.
		home = (Home) (next instanceof MessageActivity ? driver.next(5000) : next);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof vshow.rooms.VipMallFragment);
		assertTrue(buy.isFinishing());
	}

	// ---- tasks ----

	private Task openTask(Home home) throws Exception {
		// Task fills its layout only after loading, so the helper waits until taskLayout is
		// visible before any row is read.
		home.findViewById(R.id.task_layout).performClick();
		Task task = (Task) driver.next(5000);
		assertTrue(driver.waitFor(() -> task.taskLayout.getVisibility() == View.VISIBLE, 15000));
		return task;
	}

	/** Taps a row's button and the button of the reward dialog it opens. */
	private void reward(Task task, int rowButton, String title) {
		task.findViewById(rowButton).performClick();
		// Takes the most recent dialog of any kind, which is the reward dialog the row tap just
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.titleMsg)).getText().toString());
		dialog.findViewById(R.id.btn_pay).performClick();
	}

	@Test
	public void tasksShowTheirStatesAndClaimsPayTheReward() throws Exception {
		Model.User account = MallTest.signIn("tasker001", 0);
		Home home = home();
		Task task = openTask(home);
		assertEquals("未领取", text(task, R.id.stateMsg));
		assertEquals("未完成", text(task, R.id.payStateMsg));
		assertEquals("未完成", text(task, R.id.bindingStateMsg));
		task.findViewById(R.id.btn_register).performClick();
		waitForAlert("领取成功", 15000);
		assertEquals("已完成", text(task, R.id.stateMsg));
		// Claiming the register task credits 200, which shows up both on the stub user and in the
		// session user.
		assertEquals(200, account.ownerBill);
		assertEquals(200, UserSession.getUser().ownerBill);

		reward(task, R.id.btn_pay_task, "首次充值,赠送豪华大礼包");
		Activity pay = driver.next(5000);
		// Opening the recharge page also finishes Task.
		assertTrue(pay instanceof Room_Pay_Xiaomi && task.isFinishing());
		e.setPaidForTest(true);
		pay.findViewById(R.id.xiaomi_money_10).performClick();
		pay.findViewById(R.id.btn_apply).performClick();
		// Choosing the 10 amount and applying must close the recharge page once payment succeeds.
		assertTrue(driver.waitFor(pay::isFinishing, 15000));

		// Back from a recharge page opened with completed=1: Task opens the reward dialog by itself.
		pay = driver.start(new Intent(AppDriver.app(), Room_Pay_Xiaomi.class).putExtra("paysourcetype", 1).putExtra("completed", 1));
		pay.findViewById(R.id.btn_back).performClick();
		task = (Task) driver.next(5000);
		// Waits for a dialog that has a titleMsg view, which a plain alert does not, so the wait
		// ends only when the reward dialog is up.
		assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.titleMsg) != null, 15000));
		assertEquals("未领取", text(task, R.id.payStateMsg));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您,获得豪华大礼包", ((TextView) dialog.findViewById(R.id.titleMsg)).getText().toString());
		dialog.findViewById(R.id.btn_pay).performClick();
		ok(waitForAlert("领取成功", 15000));
		Task shown = task;
		assertTrue(driver.waitFor(() -> "已完成".equals(text(shown, R.id.payStateMsg)), 15000));
		// 200 from registering, 10 × 1000 = 10000 from the recharge, and 1000 from the gift pack
		// reward.
		assertEquals(200 + 10000 + 1000, account.ownerBill);
		assertEquals(account.ownerBill, UserSession.getUser().ownerBill);
	}

	@Test
	public void aGuestIsAskedToRegister() throws Exception {
		// Started without signing in, so Task offers registration instead of a claim.
		Task task = (Task) driver.start(new Intent(AppDriver.app(), Task.class));
		assertEquals("马上注册", text(task, R.id.btn_register));
		assertEquals("未完成", text(task, R.id.payStateMsg));
		task.findViewById(R.id.btn_register).performClick();
		// Regist is read off the application's started intents rather than through driver.next,
		// and must carry sourceType 1.
		Intent regist = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Regist.class.getName(), regist.getComponent().getClassName());
		assertEquals(1, regist.getIntExtra("sourceType", 0));
	}

	// ---- phone binding ----

	/** The SMS_RECEIVED broadcast of a GSM text from the SMS service, as the phone hands it on. */
	private static Intent sms(String body) {
		// Builds one PDU from a fixed header followed by the body encoded as UTF-16BE; the byte
		// just before the body holds the body's length.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.writeBytes(new byte[] { 0x00, 0x04, 0x06, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x08,
				0x51, 0x50, 0x71, 0x21, 0x43, 0x65, 0x00, (byte) ud.length });
		pdu.writeBytes(ud);
		// The pdus extra is an Object array that holds a single byte array.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
	}

	@Test
	public void bindingThePhoneFillsTheCodeFromTheSmsAndEarnsTheReward() throws Exception {
		Model.User account = MallTest.signIn("binder001", 0);
		Home home = home();
		Task task = openTask(home);
		reward(task, R.id.btn_binding_task, "绑定手机,赠送大礼包");
		BindingTel bind = (BindingTel) driver.next(5000);
		type(bind, R.id.txt_telephone, "13912345678");
		bind.findViewById(R.id.btn_sendmsg).performClick();
		// The send button switching to a 重新发送( countdown shows that the send request was accepted.
		assertTrue(driver.waitFor(() -> text(bind, R.id.btn_sendmsg).startsWith("重新发送("), 15000));
		// The text the stub server recorded for this number is then delivered as an incoming SMS
		// broadcast.
		String sms = StubServer.model().lastSms("13912345678");
		AppDriver.app().sendBroadcast(sms(sms));
		driver.idle();
		// Replaces the whole message with its first run of six digits; for example "code 482913,
		// valid 5 min" becomes "482913". BindingTel must have put exactly that into txt_number.
		assertEquals(sms.replaceAll(".*?(\\d{6}).*", "$1"), text(bind, R.id.txt_number));
		bind.findViewById(R.id.btn_binding).performClick();
		ok(waitForAlert("绑定成功", 15000));
		assertEquals("13912345678", account.tel);

		// A successful binding returns to a new Task, whose binding row now reads 未领取 until
		// claimed.
		task = (Task) driver.next(5000);
		Task back = task;
		assertTrue(driver.waitFor(() -> back.taskLayout.getVisibility() == View.VISIBLE, 15000));
		assertEquals("未领取", text(task, R.id.bindingStateMsg));
		reward(task, R.id.btn_binding_task, "恭喜您,获得大礼包");
		ok(waitForAlert("领取成功", 15000));
		Task shown = task;
		assertTrue(driver.waitFor(() -> "已完成".equals(text(shown, R.id.bindingStateMsg)), 15000));
		// The balance started at 0, so the binding reward alone makes 500.
		assertEquals(500, account.ownerBill);
	}

	@Test
	public void bindingRefusesABadNumberAndAWrongCode() throws Exception {
		MallTest.signIn("binder002", 0);
		BindingTel bind = (BindingTel) driver.start(new Intent(AppDriver.app(), BindingTel.class));
		type(bind, R.id.txt_telephone, "12345");
		bind.findViewById(R.id.btn_sendmsg).performClick();
		// An invalid five-digit number is refused before any code is sent.
		waitForAlert("短信发送失败手机号码格式错误", 15000).cancel();
		type(bind, R.id.txt_telephone, "13900000002");
		bind.findViewById(R.id.btn_sendmsg).performClick();
		assertTrue(driver.waitFor(() -> StubServer.model().lastSms("13900000002") != null, 15000));
		// Types 000000 unless the message contains that string, in which case it types 111111, so
		// the entered code does not match a 000000 code in the message.
		type(bind, R.id.txt_number, StubServer.model().lastSms("13900000002").contains("000000") ? "111111" : "000000");
		bind.findViewById(R.id.btn_binding).performClick();
		waitForAlert("绑定失败:验证码错误", 15000);
	}

	// ---- the web page ----

	/** Calls the page's JavaScript bridge on a thread of its own, as WebView does. */
	private void fromPage(Runnable call) throws Exception {
		// Joining the thread makes each bridge call finish before the test goes on. The idle that
		// follows runs any work the call posted to the main thread.
		Thread bridge = new Thread(call, "JavaBridge");
		bridge.start();
		bridge.join();
		driver.idle();
	}

	@Test
	public void webPageSignsInAndItsBridgeCallsDoWhatThePageAsks() throws Exception {
		Model.User account = StubServer.model().addUser("webuser01", "secret1");
		String page = "http://www.show.example/activity/recruit.htm";
		Annoucement web = (Annoucement) driver.start(new Intent(AppDriver.app(), Annoucement.class).putExtra("url", page));
		WebView view = (WebView) web.findViewById(R.id.web);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		// The bridge object registered under the name annoucement is called directly, in place of
		// page script.
		AnnoucementJavaScriptInterface js = (AnnoucementJavaScriptInterface) shadowOf(view).getJavascriptInterface("annoucement");
		// A link on the page's own host loads beside the bridge; a link elsewhere goes to the browser.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.show.example/activity/rules.htm");
		assertEquals("http://www.show.example/activity/rules.htm", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page.htm");
		assertEquals("http://www.show.example/activity/rules.htm", shadowOf(view).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/page.htm", shadowOf(web).getNextStartedActivity().getDataString());

		// The bridge opens a login dialog; a successful login makes the view reload the page.
		fromPage(js::userLogin);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
		Activity login = driver.next(5000);
		type(login, R.id.login_account, "webuser01");
		type(login, R.id.login_password, "secret1");
		login.findViewById(R.id.login_button).performClick();
		assertTrue(driver.waitFor(() -> shadowOf(view).getLastLoadedUrl().contains("&useridx="), 15000));
		// The page URL has no query, so sign starts the query and useridx follows it.
		assertEquals(page + "?sign=" + account.sign + "&useridx=" + account.idx, shadowOf(view).getLastLoadedUrl());

		// The amount the page reports becomes the session user's ownerBill.
		fromPage(() -> js.refreshMoney(4321));
		assertEquals(4321, UserSession.getUser().ownerBill);
		fromPage(js::goPay);
		// goPay and bindingTel both pass the page's url on, as huodongUrl and adurl respectively.
		assertEquals(web.url, shadowOf(web).getNextStartedActivity().getStringExtra("huodongUrl"));
		fromPage(js::bindingTel);
		Intent binding = shadowOf(web).getNextStartedActivity();
		assertEquals(BindingTel.class.getName(), binding.getComponent().getClassName());
		assertEquals(web.url, binding.getStringExtra("adurl"));

		e.setPaidForTest(true);
		fromPage(() -> js.goBuy(1, 20001));
		String paid = String.valueOf(shadowOf(waitForAlert("支付成功", 15000)).getMessage());
		// Removes every non-digit from the success message, so the message must contain no digits
		// other than the order number.
		Model.Order order = StubServer.model().findOrder(Long.parseLong(paid.replaceAll("\\D", "")));
		assertEquals(200, order.amount);
		assertEquals(20001, order.roomIdx);
		// The expected balance adds 200 × 1000 = 200000 to 500.
		assertEquals(500 + 200 * 1000, account.ownerBill);
	}

	@Test
	public void splashPageCountsDownAndItsPictureOpensTheStarPage() throws Exception {
		Activity splash = driver.start(new Intent(AppDriver.app(), Start_Announcement.class));
		// The skip label starts its count at 3; four seconds of main-looper time is enough for the
		// splash to finish by itself.
		assertEquals("跳过 >>(3)", text(splash, R.id.start_text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());

		splash = driver.start(new Intent(AppDriver.app(), Start_Announcement.class));
		// Tapping the picture opens the star web page. After that, the countdown no longer
		// finishes the splash, even once four seconds pass.
		splash.findViewById(R.id.start_picture).performClick();
		Activity star = driver.next(5000);
		assertEquals("http://www.liveshow.example/activity/201508SJStar/star.htm?qq-pf-to=pcqq.c2c",
				shadowOf((WebView) star.findViewById(R.id.webView_start)).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(!splash.isFinishing());
		star.findViewById(R.id.comm_title_left_button).performClick();
		assertTrue(star.isFinishing());
	}

	// ---- anchor application ----

	@Test
	public void anchorApplicationUploadsThePhotoAndIsSent() throws Exception {
		MallTest.signIn("applicant1", 0);
		Home home = home();
		// The apply button is looked up only after the stage tap's work has run on the main
		// looper.
		home.findViewById(R.id.stage_layout).performClick();
		driver.idle();
		home.findViewById(R.id.btn_apply).performClick();
		ApplyZhuBo apply = (ApplyZhuBo) driver.next(5000);
		type(apply, R.id.username, "张三");
		type(apply, R.id.tel, "13900001111");
		apply.findViewById(R.id.btn_sub_apply).performClick();
		// With no QQ number typed, submitting only shows the required-fields alert.
		ok(waitForAlert("姓名、电话和QQ为必填项,请检查!", 1000));
		type(apply, R.id.qq, "10001");
		apply.findViewById(R.id.girl_id).performClick();

		apply.findViewById(R.id.userinfo_layout_pic).performClick();
		apply.pickDialog.findViewById(R.id.userinfoedit_camera_pic).performClick();
		// Camera results come back with null data, so the crop request must reuse the output URI
		// that was given to the camera.
		Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
		driver.idle();
		Intent crop = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals(camera.getParcelableExtra("output"), crop.getData());

		apply.findViewById(R.id.userinfo_layout_pic).performClick();
		apply.pickDialog.findViewById(R.id.userinfoedit_choose_pic).performClick();
		Intent gallery = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A gallery result carries the picked URI, and the crop request must use that same URI.
		shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		driver.idle();
		crop = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xffcc3366);
		// The cropped bitmap arrives in the data extra. Uploading it must clear uploadDialog, set
		// faceUrl to the upload host, and show the image.
		shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(driver.waitFor(() -> apply.uploadDialog == null && apply.faceUrl.startsWith("http://photo-upload.example/upload/"), 15000));
		assertTrue(driver.waitFor(() -> ((android.widget.ImageView) apply.findViewById(R.id.userinfo_pic)).getDrawable() != null, 15000));

		apply.findViewById(R.id.btn_sub_apply).performClick();
		ok(waitForAlert("申请成功,等待后台审核！", 15000));
		apply.findViewById(R.id.btn_sub_apply).performClick();
		// A second submit for the same user is refused while the first application is under
		// review.
		waitForAlert("申请失败:您的申请正在审核中", 15000);
	}
}
