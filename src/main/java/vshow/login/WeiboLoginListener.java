/*
 * Receives the Weibo SSO result for LoginManager. Cancel sends 100012, and an SDK exception sends
 * 100013. Completion turns the returned bundle into a type 2 account, sends 100014, and passes the
 * account to loginWithWeiboToken.
 */
package vshow.login;

import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import vshow.entity.ThirdPartyAccount;

final class WeiboLoginListener implements WeiboAuthListener {

	private LoginManager manager;

	WeiboLoginListener(LoginManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onCancel() {
		Log.e("LoginManager", "sina weibo login cancel.");
		manager.handler.sendEmptyMessage(100012);
	}

	@Override
	public final void onComplete(Bundle values) {
		Log.v("LoginManager", "sina weibo login onComplete.");

		UserSession userSession = UserSession.getInstance();
		// Reuses the session's cached account object when there is one, changing its type and
		// tokens in place.
		ThirdPartyAccount loginInfo = UserSession.getLogin();
		if (loginInfo == null) {
			loginInfo = new ThirdPartyAccount(2);
		} else {
			loginInfo.type = 2;
		}

		// Bundle.getString returns null for a missing key. loginWithWeiboToken then checks the
		// token's session validity.
		loginInfo.uid = values.getString("uid");
		loginInfo.accessToken = values.getString("access_token");
		loginInfo.expiresIn = values.getString("expires_in");

		manager.handler.sendEmptyMessage(100014);

		manager.loginWithWeiboToken(loginInfo);
	}

	@Override
	public final void onWeiboException(WeiboException e) {
		Log.e("LoginManager", "sina weibo login onWeiboException." + e.toString());
		manager.notifyLoginFailed();
	}
}
