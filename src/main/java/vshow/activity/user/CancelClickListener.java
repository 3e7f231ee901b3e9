/*
 * Finishes the business-card activity whenever the alert dialog it listens to is cancelled, so the
 * screen closes along with the dialog.
 */
package vshow.activity.user;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnCancelListener
{
	private UserBusinessCard activity = null;

	CancelClickListener(UserBusinessCard activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.finish();
	}
}
