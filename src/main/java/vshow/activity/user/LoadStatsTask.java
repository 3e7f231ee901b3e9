/*
 * Fetches the user's stats off the UI thread. It posts what 6148 with the stats, or on a
 * NetworkException what 6145 tagged with arg1 6148 and the error text.
 */
package vshow.activity.user;

import vshow.entity.UserStats;
import vshow.exception.NetworkException;

final class LoadStatsTask implements Runnable
{
	private UserInfoPanel panel = null;

	LoadStatsTask(UserInfoPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void run()
	{
		try
		{
			UserStats userStats = panel.fetchStats();
			panel.postMessage(6148, 0, userStats);
		}
		catch (NetworkException e)
		{
			panel.postMessage(6145, 6148, e.getMessage());
		}
	}
}
