/*
 * Worker thread whose only job is to run the activity's uploadImage off the UI thread.
 */
package vshow.activity;

final class ApplySubmitThread extends Thread
{
	private ApplyZhuBo applyActivity;
	
	ApplySubmitThread(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void run()
	{
		applyActivity.uploadImage();
	}
}
