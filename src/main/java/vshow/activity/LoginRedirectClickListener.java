/*
 * Opens Login from Home's dialog and dismisses that dialog. It then stores false under the
 * "ISFIRST_KEY" flag for the current app version.
 */
package vshow.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import vshow.global.MyApplication;
import vshow.util.AppUtil;

final class LoginRedirectClickListener implements View.OnClickListener {
    private Home home;

	LoginRedirectClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onClick(View v) {
		// 跳转到登录页面
		Intent intent = new Intent(this.home, Login.class);
		this.home.startActivity(intent);
		this.home.dialog.dismiss();
		
		// 记录用户本地状态
		this.home.prefs = this.home.getSharedPreferences(MyApplication.configName, 0);
		SharedPreferences.Editor editor = this.home.prefs.edit();
		// The key carries the version name, so after an update the new version finds no stored
		// value for this flag.
		editor.putBoolean("ISFIRST_KEY" + AppUtil.getVersionName(this.home.getApplicationContext()), false);
		editor.commit();
	}
}
