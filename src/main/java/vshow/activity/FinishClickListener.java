/*
 * Click handler that closes the apply activity by calling finish, with no other cleanup.
 */
package vshow.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
	private ApplyZhuBo applyActivity;

	FinishClickListener(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void onClick(View view)
	{
		applyActivity.finish();
	}
}
