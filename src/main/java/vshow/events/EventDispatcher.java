/*
 * Per-type listener registry: handlers are kept in a Vector for each event type string, and the
 * map is created lazily. dispatchEvent calls each handler for the event's type in the order they
 * were added. Removing the last handler of a type drops its entry, and clear2 discards the whole
 * map so the next add builds a new one.
 */
package vshow.events;

import java.util.HashMap;
import java.util.Vector;

public class EventDispatcher implements EventHandler 
{
	// 侦听集
	private HashMap<String,Vector<EventHandler>> listeners;
	//--------------------------------------------------------------------------------------------------------
	public EventDispatcher()
	{
		
	}
	
	public void clear2() 
	{
		if(this.listeners!=null)
		{
			this.listeners.clear();
			this.listeners = null;
		}
	}
	
	// 添加监听
	public final void addListener(String type,EventHandler handler)
	{
		if(this.listeners==null)
			this.listeners = new HashMap<String,Vector<EventHandler>>();
		
		// 若监听集中已存在监听，则直接在监听集向量表中添加
		if(this.listeners.get(type)!=null)
		{
			Vector<EventHandler> vector = this.listeners.get(type);
			// Duplicates are not checked, so a handler added twice is called twice per dispatch.
			vector.add(handler);
		}
		else
		{
			// 如果不存在则新建一个向量表
			Vector<EventHandler> vector = new Vector<EventHandler>();
			vector.add(handler);
			// 放到监听集中
			this.listeners.put(type, vector);
		}
	}

	// 发送事件
	public final void dispatchEvent(BaseEvent event)
	{
		if(this.listeners==null)
			return ;
		
		Vector<EventHandler> vector = this.listeners.get(event.type);
		if(vector!=null && vector.size()>0)
		{
			for(int i = 0; i<vector.size();i++)
			{
				vector.get(i).exEvent(event);
			}
		}
	}
	
	// 去掉监听
	public final void removeListener(String type,EventHandler handler)
	{
		if(this.listeners==null)
			return ;
		
		if(this.listeners.get(type)!=null)
		{
			if(listeners!=null && listeners.get(type)!=null && listeners.get(type).size()>0)
			{
				for(int i = 0;  this.listeners!=null && i<this.listeners.get(type).size(); i++)
				{
					// Matches by identity and removes only the first match, so one call undoes one
					// add.
					if(this.listeners.get(type).get(i) == handler)
					{
						this.listeners.get(type).remove(i);
						break;
					}
				}
			}
			
			if(listeners!=null && listeners.get(type)!=null && this.listeners.get(type).isEmpty())
				this.listeners.remove(type);
			
		}
	}
	//-------------------------------------------------------------------
	@Override
	public void exEvent(BaseEvent e) 
	{
		
	}

}
