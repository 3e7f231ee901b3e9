/*
 * Submits the apply form only when checkInput passes: it keeps a progress dialog as uploadDialog
 * and starts SubmitThread, whose reply arrives as 33040.
 */
package vshow.activity;

import android.view.View;

import com.api.util.ApiUtils;

final class SubmitClickListener implements View.OnClickListener
{
	ApplyZhuBo applyActivity;

	SubmitClickListener(ApplyZhuBo applyzhubo)
	{
		applyActivity = applyzhubo;
	}

	@Override
	public final void onClick(View v)
	{
		if(applyActivity.checkInput())
		{
			applyActivity.uploadDialog = ApiUtils.showProgressDialog(applyActivity, "正在提交申请,请稍等...");
			new SubmitThread(this).start();
		}
	}
}
