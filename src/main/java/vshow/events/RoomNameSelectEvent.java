/*
 * Payload-free event for ROOM_SHOW_SELECT_NAME_LIST; its recycle only defers to the base.
 */
package vshow.events;

public class RoomNameSelectEvent extends BaseEvent 
{
	public static String ROOM_SHOW_SELECT_NAME_LIST = "ROOM_SHOW_SELECTNAMELIST";
	
	public RoomNameSelectEvent(Object source,String type) 
	{
		super(source,type);
	}
	
	@Override
	public final void recycle()
	{
		super.recycle();
	}

}
