/*
 * Timer task that runs on the Timer's thread and only posts an empty 33042 tick to the binding
 * handler.
 */
package vshow.activity;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
	private BindingHandler parent;

	CountdownTask(BindingHandler handler)
	{
		parent = handler;
	}

	@Override
	public final void run()
	{
		parent.bindingTel.handler.sendEmptyMessage(33042);
	}
}
