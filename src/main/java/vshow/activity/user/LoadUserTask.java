/*
 * Loads the user on a worker thread and posts what 6144 with arg1 1 and the user. A
 * NetworkException posts 6145 tagged 6144; any other exception is only printed, so nothing is
 * posted.
 */
package vshow.activity.user;

import vshow.entity.User;
import vshow.exception.NetworkException;

final class LoadUserTask implements Runnable
{
	private UserInfoPanel panel = null;
	
	LoadUserTask(UserInfoPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void run()
	{
		try
		{
			User user = panel.fetchUser();
			panel.postMessage(6144, 1, user);
		}
		catch (NetworkException e)
		{
			panel.postMessage(6145, 6144, e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
