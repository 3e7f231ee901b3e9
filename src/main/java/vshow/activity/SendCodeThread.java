/*
 * Worker thread that runs the blocking requestCode call off the UI thread and posts its reply to
 * the binding handler as 33040.
 */
package vshow.activity;

import android.os.Message;

final class SendCodeThread extends Thread
{
	private SendCodeClickListener parent;

	SendCodeThread(SendCodeClickListener listener)
	{
		parent = listener;
	}

	@Override
	public final void run()
	{
		String result = parent.bindingTel.requestCode();
		Message msg = parent.bindingTel.handler.obtainMessage(33040, result);
		parent.bindingTel.handler.sendMessage(msg);
	}
}
