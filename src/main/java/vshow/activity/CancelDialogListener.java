package vshow.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	private Task task;
	
	CancelDialogListener(Task task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Cancels the dialog first, then lets task run its after-close step.
		dialog.cancel();
		task.afterDialogClosed();
	}
}
