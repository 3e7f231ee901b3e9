/*
 * Runnable that logs in with a QQ openid and access token via AccountApi.qqLogin on a worker
 * thread. Success needs a user with idx above zero; then the account and user go into UserSession
 * and 100006 is sent. Otherwise 100007 is sent, carrying the exception message, or null if nothing
 * threw.
 */
package vshow.login;

import com.api.util.ApiUtils;

import vshow.account.AccountApi;
import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.exception.NetworkException;

final class QqAccountLoginTask implements Runnable {
	private final ThirdPartyAccount loginInfo;
	private LoginManager manager;

	QqAccountLoginTask(LoginManager manager, ThirdPartyAccount loginInfo) {
		this.manager = manager;
		this.loginInfo = loginInfo;
	}

	@Override
	public void run() {
		User userInfo = null;
		String errorMessage = null;
		try {
			userInfo = AccountApi.getInstance().qqLogin(loginInfo.uid, loginInfo.accessToken);
		} catch (NetworkException e) {
			ApiUtils.logException(e);
			errorMessage = e.getMessage();
		}
		if (userInfo != null && userInfo.idx > 0) {
			UserSession userSession = UserSession.getInstance();
			UserSession.saveLogin(loginInfo);
			userSession = UserSession.getInstance();
			UserSession.saveUser(userInfo);
			manager.handler.obtainMessage(100006).sendToTarget();
		} else {
			manager.handler.sendMessage(manager.handler
					.obtainMessage(100007, errorMessage));
		}
	}
}
