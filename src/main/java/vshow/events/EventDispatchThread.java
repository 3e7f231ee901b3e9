/*
 * Background loop that moves queued events into TickDispatcher as listeners and, only when none
 * are pending, removes recycled ones and then sleeps 100 ms.
 */
package vshow.events;

import vshow.callback.Callback;
import vshow.login.TickDispatcher;

final class EventDispatchThread extends Thread 
{

	@Override
	public final void run() 
	{
		while(true) 
		{
			if (BaseEvent.pendingEvents.size()<=0) 
			{
				// 释放事件
				while(BaseEvent.recycleEvents.size()>0)
				{
					Callback e = (Callback)BaseEvent.recycleEvents.remove(0);
					if(e!=null)
					{
						TickDispatcher.getDefaultInstance().removeListener(e);
					}
				}

				try 
				{
					sleep(100);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
					// An interrupt ends the thread for good; BaseEvent still holds a non-null
					// reference to it, so it is never restarted.
					return;
				}
				continue;
			}
			
			// 分发
			Callback e = (Callback)BaseEvent.pendingEvents.remove(0);
			if (e!=null) 
			{
				TickDispatcher.getDefaultInstance().addListener(e);
			}
		}
	}
}
