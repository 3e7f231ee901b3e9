/*
 * Runnable that calls AccountApi.register with the account's name and secret on a worker thread.
 * If a user comes back, it is saved with the account into UserSession and 100009 goes to
 * LoginManager's handler. If not, 100010 is sent with the API's last message, or with the
 * exception's error message if the call threw.
 */
package vshow.login;

import com.api.util.ApiUtils;

import vshow.account.AccountApi;
import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.exception.NetworkException;

final class CredentialLoginTask implements Runnable {
	private LoginManager manager;
	private final ThirdPartyAccount loginInfo;

	CredentialLoginTask(LoginManager manager, ThirdPartyAccount loginInfo) {
		this.manager = manager;
		this.loginInfo = loginInfo;
	}

	@Override
	public void run() {
		User userInfo = null;
		String errorMessage = "";
		try {
			userInfo = AccountApi.getInstance()
					.register(loginInfo.name, loginInfo.secret);
			errorMessage = AccountApi.getInstance().getLastMessage();
		} catch (NetworkException e) {
			ApiUtils.logException(e);
			errorMessage = e.getErrorMessage();
		}
		if (userInfo != null) {
			UserSession userSession = UserSession.getInstance();
			UserSession.saveLogin(loginInfo);
			userSession = UserSession.getInstance();
			UserSession.saveUser(userInfo);
			manager.handler.obtainMessage(100009)
					.sendToTarget();
		} else {
			manager.handler.obtainMessage(100010,
					errorMessage)
					.sendToTarget();
		}
	}
}
