/*
 * Turns upload progress into 33045 messages on the apply handler, scaling the value into arg1.
 */
package vshow.activity;

import android.os.Message;

import vshow.callback2.FloatCallback;

final class ApplyUploadCallback implements FloatCallback
{
	private ApplyZhuBo applyActivity;
	
	ApplyUploadCallback(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void onValue(float progress)
	{
		// Example: progress 50 gives (int)(4900 / 100) = 49, and 100 gives 98.
		Message msg = applyActivity.handler.obtainMessage(33045,
				(int) (98.0F * progress / 100.0F), 0, "正上传头像...");
		msg.sendToTarget();
	}
}
