package vshow.activity;

import android.view.View;

/**
 * When the watched view gains focus while the password warning icon is visible, switches the shown
 * warning text from the account to the password.
 */
final class PasswordFocusListener implements View.OnFocusChangeListener {
    private Login login;

	PasswordFocusListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && login.passwordWarnIcon.getVisibility() == View.VISIBLE) {
			login.accountWarnText.setVisibility(View.GONE);
			login.passwordWarnText.setVisibility(View.VISIBLE);
		}
	}
}
