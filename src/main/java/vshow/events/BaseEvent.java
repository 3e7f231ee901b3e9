/*
 * Root of every event type here. Each new event is queued for a shared background dispatch thread,
 * started on first use, which adds it to TickDispatcher as a listener. Recycling queues the event
 * again so that the same thread later removes it from TickDispatcher. Both queues are static
 * Vectors shared by all events.
 */
package vshow.events;

import java.util.EventObject;
import java.util.Vector;

import vshow.callback.Callback;

public class BaseEvent extends EventObject implements Callback
{
	static Vector<Callback> pendingEvents = new Vector<Callback>();
	static Vector<Callback> recycleEvents = new Vector<Callback>();
	//-----------------------------------------------------
	public static String CHANGE = "CHANGE";
	private static Thread dispatchThread = null;
	//-----------------------------------------------------
	private int refCount = 0;
	//---------------------------------------------------------------
	public String type = null;
	//------------------------------------------------------------------------------
	public BaseEvent(Object source,String type) 
	{
		super(source);
		
		this.type = type;
		
		if(dispatchThread == null)
		{
			startDispatchThread();
		}
		pendingEvents.add(this);
	}
	
	private static void queueForRecycle(Callback event)
	{
		if (dispatchThread == null) 
		{
			startDispatchThread();
		}
		
		recycleEvents.add(event);
	}
	
	private static void startDispatchThread()
	{
		dispatchThread = new EventDispatchThread();
		dispatchThread.start();
	}
	
	public void recycle()
	{
		// Drops the source before queueing; subclasses clear their own fields first and then call
		// this.
		this.source = null;
		
		queueForRecycle(this);
	}
	
	@Override
	public final void onDone() 
	{
		// Counts onDone calls; on the sixth call the count exceeds 5 and the event is recycled.
		refCount++;
		if (refCount > 5) 
		{
			this.recycle();
		}
	}
	//----------------------------------------------
	public final String getSimpleEventName()
	{
		String s = getClass().getName();
		return s.substring(s.lastIndexOf(".")+1,s.length());
	}
	
	public final void recycleNow()
	{
		queueForRecycle(this);
	}

}
