/*
 * Runs when the auto-registration dialog is confirmed. It saves Home's login and user data to the
 * session, rebuilds Home's views, records in preferences that this version has launched and that
 * its account was auto-registered, and then dismisses the dialog.
 */
package vshow.activity;

import android.content.SharedPreferences;
import android.view.View;

import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.util.AppUtil;

final class AutoRegConfirmClickListener implements View.OnClickListener {
	private Home home;

	AutoRegConfirmClickListener(Home home) {		
		this.home = home;
	}

	@Override
	public final void onClick(View arg0) {
		UserSession.getInstance().saveLogin(this.home.loginInfo);
		UserSession.getInstance().saveUser(this.home.userInfo);
		
		this.home.initViews();

		// 记录用户本地状态
		this.home.prefs = this.home.getSharedPreferences(MyApplication.configName, 0);
		SharedPreferences.Editor editor = this.home.prefs.edit();
		// Each key carries the version name, so every app version keeps its own flags; the stored
		// user index is what Login's ID tab reads back to prefill the account.
		editor.putBoolean(Home.firstLaunchKey + AppUtil.getVersionName(this.home.getApplicationContext()), false);
		editor.putBoolean("AUTOREG_USER" + AppUtil.getVersionName(this.home.getApplicationContext()), true);
		editor.putLong("AUTO_REG_ACCOUNT" + AppUtil.getVersionName(this.home.getApplicationContext()), UserSession.getInstance().getUser().idx);
		editor.commit();
		
		this.home.dialog.dismiss();
	}
}
