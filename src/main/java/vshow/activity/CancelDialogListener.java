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
		// Cancels the dialog first, then refreshes the user, which marks the claimed row done.
		dialog.cancel();
		Task.refreshUserInfo(task);
	}
}
