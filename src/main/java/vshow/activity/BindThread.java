/*
 * Worker thread that runs the blocking bindTel request off the UI thread and posts its reply to
 * the binding handler as 33041.
 */
package vshow.activity;

import android.os.Message;

final class BindThread extends Thread
{
	private BindClickListener parent;

	BindThread(BindClickListener listener)
	{
		parent = listener;
	}

	@Override
	public final void run()
	{
		String result = parent.bindingTel.bindTel();
		Message msg = parent.bindingTel.handler.obtainMessage(33041, result);
		parent.bindingTel.handler.sendMessage(msg);
	}
}
