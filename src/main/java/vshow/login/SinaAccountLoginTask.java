/*
 * Runnable that logs in with a Weibo uid and access token via AccountApi.wbLogin on a worker
 * thread. A user with idx above zero is saved with the account into UserSession and 100006 is
 * sent. Anything else logs an error and sends 100007 with errorMessage.
 */
package vshow.login;

import android.util.Log;

import com.api.util.ApiUtils;

import vshow.account.AccountApi;
import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.exception.NetworkException;

final class SinaAccountLoginTask implements Runnable {

	/**
	 * Stays null unless wbLogin throws, so a plain failed login sends 100007 with a null object.
	 */
	private String errorMessage;
	private final ThirdPartyAccount loginInfo;
	private LoginManager manager;

	SinaAccountLoginTask(LoginManager manager, ThirdPartyAccount loginInfo) {
		this.manager = manager;
		this.loginInfo = loginInfo;
		errorMessage = null;
	}

	@Override
	public void run() {
		User userInfo = null;
		try {
			userInfo = AccountApi.getInstance().wbLogin(loginInfo.uid, loginInfo.accessToken);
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
			Log.e("LoginManager", "sina account login vgirl fail.");
			manager.handler.sendMessage(manager.handler
					.obtainMessage(100007, errorMessage));
		}
	}
}
