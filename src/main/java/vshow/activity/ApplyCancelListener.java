/*
 * Dialog button handler that only cancels the activity's pick dialog, whichever button was
 * pressed; pickDialog must be non-null.
 */
package vshow.activity;

import android.content.DialogInterface;

final class ApplyCancelListener implements DialogInterface.OnClickListener
{
	private ApplyZhuBo applyActivity;

	ApplyCancelListener(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		applyActivity.pickDialog.cancel();
	}
}
