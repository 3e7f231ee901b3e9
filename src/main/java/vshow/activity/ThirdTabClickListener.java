package vshow.activity;

import android.view.View;

final class ThirdTabClickListener implements View.OnClickListener
{
	private Task task;
	
	ThirdTabClickListener(Task task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(View v)
	{
        // Uses the same login guard as the second tab and also opens reward dialog 2.
        if (task.taskLoader.checkLoginOrShowTips())
        {
        	task.showRewardDialog(2);
        }
	}
}
