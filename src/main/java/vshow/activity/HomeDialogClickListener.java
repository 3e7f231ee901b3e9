package vshow.activity;

import android.content.DialogInterface;

import vshow.global.MyApplication;

/**
 * Starts the login flow from Home through MyApplication.startLogin, whichever dialog button was
 * pressed.
 */
final class HomeDialogClickListener implements DialogInterface.OnClickListener {
    private Home home;

    HomeDialogClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MyApplication.startLogin(this.home);
	}
}
