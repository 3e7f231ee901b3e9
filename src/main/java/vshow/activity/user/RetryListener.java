/*
 * On a retry from the load-message layout, reloads the user only if it has not arrived yet, then
 * reloads the pictures and stats every time.
 */
package vshow.activity.user;

import vshow.view.RetryCallback;

final class RetryListener implements RetryCallback
{
	private UserInfoPanel panel = null;

	RetryListener(UserInfoPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onRetry()
	{
		if (!panel.isLoaded)
			panel.loadUserInfo();
		panel.loadPictureList();
		panel.loadStats();
	}
}
