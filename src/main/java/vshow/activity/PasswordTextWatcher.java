package vshow.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hides the password warning icon and text once the password field holds more than four
 * characters; nothing here restores them.
 */
final class PasswordTextWatcher implements TextWatcher {
    private Login login;
	PasswordTextWatcher(Login login) {
		this.login = login;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The length comes from the field itself, so pasting five characters at once also clears
		// both warnings.
		if (login.passwordEdit.length() > 4) {
			login.passwordWarnIcon.setVisibility(View.GONE);
			login.passwordWarnText.setVisibility(View.GONE);
		}
	}
}
