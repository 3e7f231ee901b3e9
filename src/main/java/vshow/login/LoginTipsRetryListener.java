/*
 * Click handler for the dialog built by showLoginTips. It runs LoginManager.autoLogin, then
 * dismisses that dialog.
 */
package vshow.login;

import android.app.Dialog;
import android.view.View;

final class LoginTipsRetryListener implements View.OnClickListener {

	private LoginManager manager;
	private final Dialog dialog;

	LoginTipsRetryListener(LoginManager manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		manager.autoLogin();
		dialog.dismiss();
	}
}
