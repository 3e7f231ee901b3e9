/*
 * Worker thread that runs the blocking submitApply call off the UI thread and posts the reply to
 * the apply handler as 33040.
 */
package vshow.activity;

import android.os.Message;

final class SubmitThread extends Thread
{
	private SubmitClickListener parent;

	SubmitThread(SubmitClickListener clicklistener)
	{
		parent = clicklistener;
	}

	@Override
	public final void run()
	{
		String result = parent.applyActivity.submitApply();
		Message msg = parent.applyActivity.handler.obtainMessage(
				33040, result);
		parent.applyActivity.handler.sendMessage(msg);
	}
}
