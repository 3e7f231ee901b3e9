/*
 * Carries room notice text for GET_ROOM_NOTICE; recycle clears the text.
 */
package vshow.events;

public class RoomNoticeEvent extends BaseEvent 
{
	public static String GET_ROOM_NOTICE = "GET_ROOM_NOTICE";
	
	public String notice = null;
	
	public RoomNoticeEvent(Object source,String type,String notice) 
	{
		super(source,type);
		
		this.notice = notice;
	}
	
	@Override
	public final void recycle()
	{
		this.notice = null;
		super.recycle();
	}

}
