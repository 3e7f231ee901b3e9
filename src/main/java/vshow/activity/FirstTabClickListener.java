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
		// Taps are ignored until the loader is ready; then reward dialog 1 opens.
		if(this.task.taskLoader.isReady())
		{
			this.task.showRewardDialog(1);
		}
	}
}
