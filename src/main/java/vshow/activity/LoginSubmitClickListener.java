/*
 * Submits the login form when at least 2000 ms have passed since the last throttled press and
 * checkInput passes. It hides the keyboard, shows a loading dialog and calls doLogin.
 */
package vshow.activity;

import android.view.View;

import vshow.util.AppUtil;

final class LoginSubmitClickListener implements View.OnClickListener {
    private Login login;

	LoginSubmitClickListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View v) {
		if ((System.currentTimeMillis() - this.login.lastPressTime) > 2000) {
			// The time is recorded before validation, so a failed check also blocks presses for
			// the next 2000 ms.
			this.login.lastPressTime = System.currentTimeMillis();
			if (login.checkInput()) {
				AppUtil.hideSoftKeyboard(login);
				login.showLoading("正在登录");
				login.doLogin();
			}
		}
	}
}
