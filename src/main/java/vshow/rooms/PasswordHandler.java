/*
 * Receives the password-change reply that PasswordModifyTask posts under code 291, on the thread
 * the handler was created on, so it can update views. The reply is parsed as JSON with result and
 * msg fields. Result 1 counts as success: arg1 equal to 1 (the logout flow) also clears the
 * session, and the auto-registration flag is reset. Any other result shows the server message, and
 * either branch dismisses the progress dialog.
 */
package vshow.rooms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.zalveren.vshow.R;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.util.AppUtil;
import vshow.util.UiUtil;

/**
 * 记录密码修改成功或失败时的handler
 * */
final class PasswordHandler extends Handler {
	/**
	 * 设置页面
	 **/
	private SettingsFragment settings;

	PasswordHandler(SettingsFragment settingsFragment) {
		this.settings = settingsFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 291：密码修改结果
		if (msg.what == 291) {
			if (msg.obj != null) {
				int type = msg.arg1;
				int result;
				JSONObject json;
				try {
					json = new JSONObject((String) msg.obj);
					// The value is converted through toString before parsing, so it is accepted
					// whether the JSON holds it as a number or as a string.
					result = Integer.parseInt(json.get("result").toString());
					String mymsg = json.get("msg").toString();
					if (result == 1) {
						UiUtil.showToast(settings.home,
								R.string.auto_reg_psdsuccess);
						// 根据类型退出至登陆页面
						if (type == 1) {
							UserSession.getInstance().clear();
							settings.home.refreshUserInfo();
							settings.home.selectMenuItem(0);

						}
						settings.titleBar.dismiss();
						// Writing false under AUTOREG_USER plus the version name makes the checks
						// in SettingsFragment treat this user as no longer auto-registered, so the
						// password dialog is skipped from then on.
						settings.preferences = settings.getActivity()
								.getSharedPreferences(
										MyApplication.configName,
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.preferences.edit();
						editor.putBoolean("AUTOREG_USER"
								+ AppUtil.getVersionName(settings.getActivity()),
								false);
						editor.commit();
					} else {
						UiUtil.showToast(settings.home, mymsg);
						// A user-not-found reply is handled like a logout: the session is cleared
						// and the menu returns to item 0.
						if (mymsg.equals("用户不存在")) {
							UserSession.getInstance().clear();
							settings.home.refreshUserInfo();
							settings.home.selectMenuItem(0);

						}
						settings.titleBar.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
