/*
 * Leaves Login for the registration screen when the bound view is clicked.
 */
package vshow.activity;

import android.view.View;

/**
 * Throttled like the other buttons; opens Regist before finishing.
 */
final class LoginCloseClickListener implements View.OnClickListener {
    private Login login;

	LoginCloseClickListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View v) {
		// lastPressTime is shared by Login's buttons, so a press within 2000 ms of any throttled
		// press is dropped.
		if ((System.currentTimeMillis() - this.login.lastPressTime) > 2000) {
			this.login.lastPressTime = System.currentTimeMillis();
			this.login.openRegister();
			this.login.finish();
		}
	}
}
