/*
 * Shows a claiming progress dialog on the Task screen and starts ReceiveThread, whose reply
 * arrives as 0x6111.
 */
package vshow.activity;

import android.view.View;

import com.api.util.ApiUtils;

final class ReceiveClickListener implements View.OnClickListener
{
	Task task;

	ReceiveClickListener(Task task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(View v)
	{
		task.progressDialog = ApiUtils.showProgressDialog(task, "正在领取,请稍等...");
		new ReceiveThread(this).start();
	}
}
