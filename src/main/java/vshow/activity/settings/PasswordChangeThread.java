/*
 * Worker that sends the password change. If the server returns a new value, it stores that value
 * as the logged-in user's sign and saves the user before reporting success (32769). A null result
 * or a NetworkException reports failure (32770), carrying either the default text or the
 * exception's message.
 */
package vshow.activity.settings;

import vshow.exception.NetworkException;
import vshow.login.UserSession;

import com.api.util.ApiUtils;

final class PasswordChangeThread extends Thread {
	private PassWordEdit passwordActivity;
	private String errorMessage = "修改密码失败";

	PasswordChangeThread(PassWordEdit passWordEdit) {
		passwordActivity = passWordEdit;
	}

	@Override
	public void run() {
		try {
			long userId = passwordActivity.userId;
			String originPassowrd = UserSession.getInstance().getUser().sign;
			String oldPassword = passwordActivity.oldPassword.getText().toString().trim();
			String newPassword = passwordActivity.newPassword.getText().toString().trim();
			
			// The current sign is sent along with the typed old and new passwords, and a non-null
			// return replaces it.
			String newMd5 = ApiUtils.modifyPassword(userId, originPassowrd, oldPassword, newPassword);
			if (newMd5 != null) {
				UserSession.getInstance().getUser().sign = newMd5;
				UserSession.getInstance();
				UserSession.saveUser(UserSession.getInstance().getUser());
				passwordActivity.sendMessageWhat(32769, errorMessage);
				return;
			}
		} catch (NetworkException e) {
			errorMessage = e.getMessage();
		}
		passwordActivity.sendMessageWhat(32770, errorMessage);
	}
}
