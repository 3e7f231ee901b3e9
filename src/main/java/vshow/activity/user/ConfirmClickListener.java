/*
 * Handles the alert's confirm button: cancels the dialog, then finishes the business-card
 * activity, the same end state as cancelling it.
 */
package vshow.activity.user;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	private UserBusinessCard activity = null;

	ConfirmClickListener(UserBusinessCard activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		activity.finish();
	}
}
