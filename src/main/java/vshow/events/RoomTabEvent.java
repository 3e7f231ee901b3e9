/*
 * Carries the name of the tab chosen on the room page; recycle clears it before the base recycle.
 */
package vshow.events;

public class RoomTabEvent extends BaseEvent 
{
	// 页面主页tab点击变化
	public static String ROOM_TAB_CHANGE = "ROOM_TAB_CHANGE";
	
	public String tabName = null;
	//--------------------------------------------------------
	public RoomTabEvent(Object source,String type,String tabName) 
	{
		super(source,type);
		
		this.tabName = tabName;
	}
	
	@Override
	public final void recycle()
	{
		this.tabName = null;
		super.recycle();
	}
}
