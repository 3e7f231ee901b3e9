/*
 * Drives the Home side menu's VIP mall and recharge screens against the stub server, and checks
 * that coins move only as prices and billing allow. signIn creates a stub account with a balance.
 * It then stores the matching user and login in UserSession before any activity starts, so Home
 * opens already signed in. openMenu then starts Home and picks a menu row. Each purchase is read
 * back three ways: the stub account's ownerBill, the session user and the shown text. The @After
 * hook clears the paid flag that the recharge test sets, so later tests begin unpaid.
 */
package vshow.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.xiaomi.gamecenter.sdk.e;
import com.zalveren.vshow.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppDriver;
import stubserver.Model;
import stubserver.StubServer;
import vshow.activity.Home;
import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.login.UserSession;

/** The Home menu's VIP商城 and 充值. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
	private final AppDriver driver;

	public MallTest() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void unpaid() {
		// Runs after every test, failing ones included, so a paid flag set by one test never
		// carries into the next.
		e.setPaidForTest(false);
	}

	/** A new account with the given coins, signed in as the login screen leaves it. */
	public static Model.User signIn(String name, long coins) throws Exception {
		Model.User account = StubServer.model().addUser(name, "secret1");
		// Sets the balance on the stub side; the app reads it back through getMemberInfo on the
		// next line.
		account.ownerBill = coins;
		User user = ApiUtils.getMemberInfo(account.idx, account.sign);
		// The sign is copied from the stub account so the saved session carries the same sign the
		// stub server checks on later requests.
		user.sign = account.sign;
		UserSession.saveUser(user);
		UserSession.saveLogin(new ThirdPartyAccount(name, "secret1"));
		return account;
	}

	/** Opens Home and picks a row of its side menu. */
	private Home openMenu(int row) throws Exception {
		Home home = (Home) driver.start(new Intent(AppDriver.app(), Home.class));
		// Row 2 is the VIP mall and row 3 the recharge page, as the tests below use them.
		home.getMenuList().performItemClick(null, row, row);
		driver.idle();
		return home;
	}

	private AlertDialog waitForAlert(String text) throws Exception {
		assertTrue(text, driver.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into text, so a dialog without a message fails
			// the match instead of throwing.
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
		}, 15000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(Home home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void vipMallBuysDeductCoinsAndTooFewCoinsOffersRecharge() throws Exception {
		Model.User account = signIn("vipbuyer1", 5400000);
		Home home = openMenu(2);
		// 5400000 coins cover the 5000000 one-year price, leaving 400000 after the first buy.
		assertEquals("一年：5000000秀币", text(home, R.id.pay_money_text));
		home.findViewById(R.id.vshow_buy_btn).performClick();
		waitForAlert("恭喜您升级为 紫色VIP").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(400000, account.ownerBill);
		assertEquals(2, UserSession.getUser().level);
		assertEquals("400000秀币", text(home, R.id.tv_usercash));

		home.findViewById(R.id.vshow_txt_greencard).performClick();
		assertEquals("绿卡特权", text(home, R.id.vshow_card_type_text));
		home.findViewById(R.id.vshow_buy_btn).performClick();
		waitForAlert("购买成功！");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The green card takes 300000 of the 400000 left, so 100000 remains.
		assertEquals(100000, account.ownerBill);
		assertEquals(1, UserSession.getUser().card);
		assertEquals("100000秀币", text(home, R.id.tv_usercash));

		home.findViewById(R.id.vshow_txt_black).performClick();
		home.findViewById(R.id.vshow_buy_btn).performClick();
		waitForAlert("购买失败:余额不足").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With too few coins the failed buy charges nothing, and confirming the alert moves on to
		// a Home showing PayFragment.
		assertEquals(100000, account.ownerBill);
		Home recharge = (Home) driver.next(5000);
		assertTrue(recharge.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PayFragment);
	}

	@Test
	public void rechargeCreditsOnlyWhatTheBillingPaid() throws Exception {
		Model.User account = signIn("payer0001", 1000);
		Home home = openMenu(3);
		assertEquals("1000秀币", text(home, R.id.user_balance));
		home.findViewById(R.id.xiaomi_money_50).performClick();
		home.findViewById(R.id.btn_apply).performClick();
		View cover = home.findViewById(R.id.zhezhao_img);
		// Nothing is credited while the billing reports no payment: the cover hides again and the
		// balance stays 1000.
		assertTrue(driver.waitFor(() -> cover.getVisibility() == View.GONE, 15000));
		assertEquals(1000, account.ownerBill);

		e.setPaidForTest(true);
		home.findViewById(R.id.btn_apply).performClick();
		waitForAlert("支付成功");
		// With the payment reported, 50000 coins are added to the 1000, giving 51000 on the stub,
		// on both labels and in the session user.
		assertEquals(51000, account.ownerBill);
		assertEquals("51000秀币", text(home, R.id.user_balance));
		assertEquals("51000秀币", text(home, R.id.tv_usercash));
		assertEquals(51000, UserSession.getUser().ownerBill);
	}
}
