/*
 * Built in one of two forms: wrapping a RoomCounters record, or describing a player's gift name,
 * result and count. Fields of the unused form keep their defaults.
 */
package vshow.events;

import vshow.entity.room.RoomCounters;
import vshow.entity.room.RoomPlayer;

public class LuckyGiftEvent extends BaseEvent 
{
	public RoomCounters luckyGift =null;
	public RoomPlayer user = null;
	public String giftName = null;
	public String result = null;
	public int count = 0;
	
	//-------------------------------------------------
	public LuckyGiftEvent(Object source,String type,RoomCounters luckygift)
	{
		super(source,type);
		
		this.luckyGift = luckygift;
	}
	
	public LuckyGiftEvent(Object source,String  type,RoomPlayer user,String giftName,String result,int count)
	{
		super(source,type);
		
		this.user = user;
		this.giftName = giftName;
		this.result = result;
		this.count = count;
	}

}
