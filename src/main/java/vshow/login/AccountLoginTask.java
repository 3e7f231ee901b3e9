/*
 * Runnable that logs in with a name and secret through AccountApi on a worker thread, then reports
 * to LoginManager's handler. If a user comes back, it stores the account and the user in
 * UserSession and sends 100006. Otherwise it sends 100007 with the error text.
 */
package vshow.login;

import com.api.util.ApiUtils;

import vshow.account.AccountApi;
import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.exception.NetworkException;

final class AccountLoginTask implements Runnable {

	private final ThirdPartyAccount loginInfo;
	private LoginManager manager;

	AccountLoginTask(LoginManager manager, ThirdPartyAccount loginInfo) {
		this.manager = manager;
		this.loginInfo = loginInfo;
	}

	@Override
	public void run() {
		User userInfo = null;
		// Starts empty. It takes the API's last message after the call, or the exception's error
		// message if the call throws.
		String errorMessage = "";
		try {
			userInfo = AccountApi.getInstance().login(loginInfo.name, loginInfo.secret);
			errorMessage = AccountApi.getInstance().getLastMessage();
		} catch (NetworkException e) {
			ApiUtils.logException(e);
			errorMessage = e.getErrorMessage();
		}
		// A null user without an exception sends 100007 with the server's message.
		if (userInfo != null) {
			// Any non-null user counts as success here. saveUser still keeps only a user whose idx
			// is above zero.
			UserSession userSession = UserSession.getInstance();
			UserSession.saveLogin(loginInfo);
			userSession = UserSession.getInstance();
			UserSession.saveUser(userInfo);
			manager.handler.obtainMessage(100006)
					.sendToTarget();
		} else {
			manager.handler.sendMessage(manager.handler
					.obtainMessage(100007, errorMessage));
		}
	}
}
