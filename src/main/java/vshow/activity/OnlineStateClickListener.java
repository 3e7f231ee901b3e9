package vshow.activity;

import android.view.View;

import vshow.entity.User;
import vshow.login.UserSession;

/**
 * Toggles the session user's invisible flag on click. It does nothing when nobody is logged in or
 * the session holds no user.
 */
final class OnlineStateClickListener   implements android.view.View.OnClickListener {

	@Override
	public final void onClick(View v) {
		if (UserSession.isLoggedIn()) {			
			User userInfo = UserSession.getInstance().getUser();
			if (null != userInfo) {
				userInfo.toggleInvisible();				
			}
		}
	}
}
