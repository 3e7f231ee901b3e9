/*
 * Worker thread that runs task.fetchTaskList off the UI thread and posts the reply to Task's
 * handler as 24850.
 */
package vshow.activity;

import android.os.Message;

final class RoomInfoThread extends Thread
{
	private Task task;
	
	RoomInfoThread(Task task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		String result = task.fetchTaskList();
		Message msg;
		msg = task.handler.obtainMessage(24850, result);
		task.handler.sendMessage(msg);
	}
}
