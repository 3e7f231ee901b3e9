package vshow.activity;

import android.view.View;

/**
 * Finishes the Login activity when the bound view is clicked.
 */
final class LoginFinishClickListener   implements View.OnClickListener {
    private Login login;
	LoginFinishClickListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View arg0) {
		this.login.finish();
	}
}
