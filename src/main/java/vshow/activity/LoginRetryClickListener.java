/*
 * Calls loginManager.initQq after hiding the keyboard, at most once per 2000 ms, measured from
 * Login's lastPressTime that its other buttons share.
 */
package vshow.activity;

import android.view.View;

import vshow.util.AppUtil;

final class LoginRetryClickListener implements View.OnClickListener {
    private Login login;

	LoginRetryClickListener(Login login) {		
		this.login = login;
	}

	@Override
	public final void onClick(View v) {
		if ((System.currentTimeMillis() - this.login.lastPressTime) > 2000) {
			this.login.lastPressTime = System.currentTimeMillis();
			AppUtil.hideSoftKeyboard(this.login);					
			this.login.loginManager.initQq();
		}
	}
}
