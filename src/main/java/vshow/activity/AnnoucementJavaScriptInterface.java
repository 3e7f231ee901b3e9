/*
 * Holds the methods that the page in Annoucement can call from JavaScript. Each method posts its
 * work to the UI thread and first runs loginChecker.checkLoginOrShowTips, doing nothing more when
 * that returns false. Purchase and pay calls open payment flows. bindingTel and goPay also set
 * needReload, so the page reloads when the user comes back. refreshMoney writes a balance from the
 * page into the stored user.
 */
package vshow.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import vshow.entity.User;
import vshow.entity.XiaomiPay;
import vshow.login.UserSession;

final class AnnoucementJavaScriptInterface {

	final Annoucement annoucement;

	AnnoucementJavaScriptInterface(Annoucement annoucement) {
		this.annoucement = annoucement;
	}

	/**
	 * 小米支付 调用方法
	 * 
	 * @param type
	 *            支付类型
	 */
	@JavascriptInterface
	public final void goBuy(final int type, final long money) {
		// The page calls in on WebView's bridge thread; the login check and the pay show dialogs,
		// so they run on the UI thread.
		annoucement.runOnUiThread(new Runnable() {
			public void run() {
		if (annoucement.loginChecker.checkLoginOrShowTips()) {
			// roomId is overwritten here before the type is checked.
			annoucement.roomId = money;
			switch (type) {
			// Only type 1 does anything more. It posts 100051 to the activity's handler and then
			// starts XiaomiPay with 200 and the page's amount.
			case 1:
				annoucement.handler.sendEmptyMessage(100051);
				new XiaomiPay(annoucement.activity, 200, money, annoucement.handler);
				break;
			}

		}
			}
		});
	}

	@JavascriptInterface
	public final void userLogin() {
		annoucement.runOnUiThread(new Runnable() {
			public void run() {
		annoucement.loginChecker.checkLoginOrShowTips();
			}
		});
	}

	@JavascriptInterface
	public final void bindingTel() {
		annoucement.runOnUiThread(new Runnable() {
			public void run() {
		if (annoucement.loginChecker.checkLoginOrShowTips()) {
			Intent intent = new Intent();
			// The current page address goes along as "adurl", and BindingTel reads it back in its
			// onCreate.
			intent.putExtra("adurl", annoucement.url);
			intent.setClass(annoucement, BindingTel.class);
			annoucement.startActivity(intent);
			// Set after the start, so that when this screen resumes on return,
			// Annoucement.onResume loads url again.
			annoucement.needReload = true;
		}
			}
		});
	}

	/**
	 * 跳转到小米支付页面
	 */
	@JavascriptInterface
	public final void goPay() {
		annoucement.runOnUiThread(new Runnable() {
			public void run() {
		if (annoucement.loginChecker.checkLoginOrShowTips()) {
			Intent intent = new Intent();
			intent.setClass(annoucement.getBaseContext(),
					Room_Pay_Xiaomi.class);
			intent.putExtra("huodongUrl", annoucement.url);
			annoucement.startActivity(intent);
			annoucement.needReload = true;
		}
			}
		});
	}

	@JavascriptInterface
	public final void refreshMoney(final long money) {
		annoucement.runOnUiThread(new Runnable() {
			public void run() {
		// The user is read from UserSession, its ownerBill is replaced with the page's value, and
		// it is saved back. The amount is not checked.
		if (annoucement.loginChecker.checkLoginOrShowTips()) {
			UserSession.getInstance();
			User user = UserSession.getUser();
			user.ownerBill = money;
			UserSession.getInstance();
			UserSession.saveUser(user);
		}
			}
		});
	}

}
