/*
 * Click handler that leaves the Task screen for Home, passing 0 in the select extra, then finishes
 * Task.
 */
package vshow.activity;

import android.content.Intent;
import android.view.View;

final class TaskHomeClickListener implements View.OnClickListener
{
	private Task task;
	
	TaskHomeClickListener(Task task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent();
		// Opens Home with select 0, then finishes this screen so it leaves the back stack.
		intent.setClass(task, Home.class);
		intent.putExtra("select", 0);
		task.startActivity(intent);
		task.finish();
	}
}
