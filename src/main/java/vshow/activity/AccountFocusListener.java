/*
 * Shows the account warning text and hides the password warning text when the watched view gains
 * focus, but only while the account warning icon is visible.
 */
package vshow.activity;

import android.view.View;

final class AccountFocusListener   implements View.OnFocusChangeListener {
    private Login login;

    AccountFocusListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && login.accountWarnIcon.getVisibility() == View.VISIBLE) {
			login.accountWarnText.setVisibility(View.VISIBLE);
			login.passwordWarnText.setVisibility(View.GONE);
		}
	}
}
