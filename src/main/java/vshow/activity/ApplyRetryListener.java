package vshow.activity;

import android.view.View;

final class ApplyRetryListener implements View.OnClickListener
{
	private ApplyZhuBo applyActivity;

	ApplyRetryListener(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void onClick(View view)
	{
		// Closes the pick dialog, then calls pickPhoto; pickDialog must be non-null.
		applyActivity.pickDialog.cancel();
		applyActivity.pickPhoto();
	}
}
