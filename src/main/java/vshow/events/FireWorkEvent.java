/*
 * Firework broadcast from a room player with firework id, message and count; it does not override
 * recycle, so its fields stay set after recycling.
 */
package vshow.events;

import vshow.entity.room.RoomPlayer;

public class FireWorkEvent extends BaseEvent 
{
	// 烟花广播
	
	public RoomPlayer user = null;
	public int fireworkId = -1;
	public String message = null;
	public int count = 0;
	//-------------------------------------------------------
	public FireWorkEvent(Object source,String type,RoomPlayer user,int id,String message,int count) 
	{
		super(source,type);
		
		this.user = user;
		this.fireworkId = id;
		this.message = message;
		this.count = count;
	}
}
