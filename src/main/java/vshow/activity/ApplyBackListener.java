/*
 * Click handler that closes the activity's pick dialog and then starts taking a photo; pickDialog
 * must be non-null.
 */
package vshow.activity;

import android.view.View;

final class ApplyBackListener implements View.OnClickListener
{
	private ApplyZhuBo applyActivity;

	ApplyBackListener(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void onClick(View view)
	{
		applyActivity.pickDialog.cancel();
		applyActivity.takePhoto();
	}
}
