/*
 * A plain thread that runs one given Runnable; runInThread uses it to start the panel's load
 * tasks.
 */
package vshow.activity.user;

final class TaskThread extends Thread
{
	private final Runnable task;

	TaskThread(Runnable task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.run();
	}
}
