/*
 * Opens the Regist screen with extra sourceType set to 1 and finishes Task, so going back from
 * Regist does not return to it.
 */
package vshow.activity;

import android.content.Intent;
import android.view.View;

final class RegisterClickListener implements View.OnClickListener
{
	private Task task;
	
	RegisterClickListener(Task task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(task, Regist.class);
		intent.putExtra("sourceType", 1);
		task.startActivity(intent);
		task.finish();
	}
}
