package vshow.activity;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener
{
	private Task task;
	
	FirstTabClickListener(Task task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(View v)
	{
		// Taps need a login (otherwise the login tips show); then reward dialog 1 opens.
		if(this.task.taskLoader.checkLoginOrShowTips())
		{
			this.task.showRewardDialog(1);
		}
	}
}
