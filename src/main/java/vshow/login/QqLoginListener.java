/*
 * Receives the QQ SDK's login result for LoginManager. Cancel sends 100012; an error or a null
 * result sends 100013. A result fills a type 3 account, sends 100014 and hands the account to
 * loginWithQqToken.
 */
package vshow.login;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import vshow.entity.ThirdPartyAccount;

final class QqLoginListener implements IUiListener {

	private LoginManager manager;

	QqLoginListener(LoginManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onCancel() {
		Log.e("LoginManager", "IUiListener onCancel.");
		manager.handler.sendEmptyMessage(100012);
	}

	@Override
	public final void onComplete(JSONObject values) {
		Log.v("LoginManager",
				"IUiListener onComplete:" + (values == null ? "null" : "not null"));
		if (values != null) {
			UserSession userSession = UserSession.getInstance();
			ThirdPartyAccount loginInfo = UserSession.getLogin();
			// getLogin returns the session's own cached object, so the type and token changes
			// below alter it before any save.
			if (loginInfo == null) {
				loginInfo = new ThirdPartyAccount(3);
			} else {
				loginInfo.type = 3;
			}
			// optString returns an empty string for a missing key, not null.
			loginInfo.uid = values.optString("openid");
			loginInfo.accessToken = values.optString("access_token");
			loginInfo.expiresIn = values.optString("expires_in");
			manager.handler.sendEmptyMessage(100014);
			manager.loginWithQqToken(loginInfo);
		} else {
			manager.notifyLoginFailed();
		}
	}

	@Override
	public final void onError(UiError e) {
		Log.e("LoginManager", "IUiListener onError.");
		manager.notifyLoginFailed();
	}

}
