/*
 * Source-and-type touch event that defines only the STAGE_TOUCH type.
 */
package vshow.events;

public class MouseEvent extends BaseEvent 
{
	public static String STAGE_TOUCH = "STAGE_TOUCH";
	
	
	public MouseEvent(Object source,String type) 
	{
		super(source,type);
	}
}
