/*
 * Hides the account warning icon and text once the account field holds more than four characters.
 * Only onTextChanged does any work, and nothing here shows the warnings again.
 */
package vshow.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AccountTextWatcher implements TextWatcher {
    private Login login;

	AccountTextWatcher(Login login) {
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
		// Reads the field's own length rather than the callback arguments, so five characters or
		// more hides both warnings, while shorter text leaves them as they are.
		if (login.accountEdit.length() > 4) {
			login.accountWarnIcon.setVisibility(View.GONE);
			login.accountWarnText.setVisibility(View.GONE);
		}
	}
}
