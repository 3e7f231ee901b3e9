/*
 * Worker thread that runs task.fetchQuest(8) off the UI thread and posts its reply to Task's
 * handler as 0x6111, which is 24849.
 */
package vshow.activity;

import android.os.Message;

final class ReceiveThread extends Thread
{
	private ReceiveClickListener parent;

	ReceiveThread(ReceiveClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void run()
	{
		String result = this.parent.task.fetchQuest(8);
		Message msg = this.parent.task.handler.obtainMessage(0x6111, result);
		parent.task.handler.sendMessage(msg);
	}
}
