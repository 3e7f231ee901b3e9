/*
 * Runnable that stores a user in UserSession, then passes it to ApiUtils.updateMemberInfo. A null
 * user does nothing, and any exception is only logged.
 */
package vshow.login;

import com.api.util.ApiUtils;

import vshow.entity.User;

final class SaveUserTask implements Runnable {

	private final User userInfo;

	SaveUserTask(User vgirlUser) {
		this.userInfo = vgirlUser;
	}

	@Override
	public void run() {
		try {
			if (userInfo != null) {
				UserSession userSession = UserSession.getInstance();
				UserSession.saveUser(userInfo);
				ApiUtils.updateMemberInfo(userInfo);
			}
		} catch (Exception e) {
			ApiUtils.logException(e);
		}
	}
}
