/*
 * Runs on a worker thread, asks the panel for its picture list and posts the outcome. Success
 * sends what 6147 with the list; a NetworkException sends what 6145 tagged with arg1 6147 and the
 * error text.
 */
package vshow.activity.user;

import java.util.List;

import vshow.entity.BannerInfo;
import vshow.exception.NetworkException;

final class LoadPictureListTask implements Runnable
{
	private UserInfoPanel panel = null;

	LoadPictureListTask(UserInfoPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void run()
	{
		List<BannerInfo> list = null;
		try
		{
			list = panel.fetchPictures();
		}
		catch (NetworkException e)
		{
			panel.postMessage(6145, 6147, e.getMessage());
			return;
		}
		panel.postMessage(6147, list);
	}
}
