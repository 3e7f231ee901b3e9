/*
 * Handles Login's result messages, and every message first closes any open loading dialog.
 * Messages 100007 and 100013 show failure toasts, and 100013 also clears login state and closes
 * Login. Message 100006 notifies the static callbackHandler, records the login in preferences and
 * closes Login. Message 100014 shows a verifying spinner.
 */
package vshow.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalveren.vshow.R;

import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.util.AppUtil;
import vshow.util.UiUtil;

final class LoginHandler extends Handler {
    private Login login;

    LoginHandler(Login login) {
		this.login = login;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Runs before the switch, so even 100014 closes an old loading dialog before showing a new
		// one.
		if (login.loadingDialog != null) {
			login.loadingDialog.dismiss();
			login.clearLoadingDialog();
		}
		
		switch (msg.what) {
		case 100007:
			if (null != msg.obj) {
				String text = (String) msg.obj;
				if (!TextUtils.isEmpty(text)) {
					UiUtil.showToast(login, text);
					break;
				}
			}

			UiUtil.showToast(login, R.string.login_fail);			
			break;
			
		case 100013:
			if (null != msg.obj) {
				UiUtil.showToast(login, msg.obj.toString());
			} else {
				UiUtil.showToast(login, R.string.login_fail_intent);
			}
			
			// Unlike 100007, which keeps Login open for another try, this failure resets the
			// stored login state and leaves the screen.
			Login.clearLoginState(this.login);
			this.login.finish();
			break;
			
		case 100006:			
			UiUtil.showToast(login, R.string.login_success);
			if (Login.callbackHandler != null) {
				Login.callbackHandler.obtainMessage(100006).sendToTarget();
			}
			
			// 记录用户本地状态
			login.prefs = login.getSharedPreferences(MyApplication.configName, 0);
			SharedPreferences.Editor editor = login.prefs.edit();
			// Marks this version as launched and the account as not auto-registered, and stores
			// the user index that the ID tab later prefills.
			editor.putBoolean(Login.firstLaunchKey + AppUtil.getVersionName(login), false);
			editor.putBoolean("AUTOREG_USER" + AppUtil.getVersionName(login.getApplicationContext()), false);
			editor.putLong("AUTO_REG_ACCOUNT" + AppUtil.getVersionName(login.getApplicationContext()), UserSession.getInstance().getUser().idx);
			editor.commit();
			
			login.finish();			
			break;
			
		case 100014:
			login.showLoading("正在验证");			
			break;
		}
	}
}
