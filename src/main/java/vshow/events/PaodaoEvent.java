/*
 * Carries a RoomGiftSlot for the ROOM_SHOW_PAODAO type, announcing a new gift to show; recycle
 * clears the slot reference.
 */
package vshow.events;

import vshow.entity.room.RoomGiftSlot;

public class PaodaoEvent extends BaseEvent 
{
	// 场景--跑道 添加新礼物
	public static String ROOM_SHOW_PAODAO = "ROOM_SHOW_PAODAO";
	
	public RoomGiftSlot paodaoInfo = null;
	//---------------------------------------------------------
	public PaodaoEvent(Object source,String type,RoomGiftSlot paodaoInfo) 
	{
		super(source,type);
		
		this.paodaoInfo = paodaoInfo;
	}
	
	@Override
	public final void recycle()
	{
		this.paodaoInfo = null;
		super.recycle();
	}

}
