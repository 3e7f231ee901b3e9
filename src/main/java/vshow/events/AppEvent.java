/*
 * Source-and-type event whose two constants mark the app going into or returning from the
 * background.
 */
package vshow.events;

public class AppEvent extends BaseEvent 
{
	// 程序进入后台
	public static String ENTER_BACKGROUND = "APP_ENTER_BACKGROUD";
	public static String AWAKE_BACKGROUND = "APP_AWAKE_BACKGROUD";
	//---------------------------------------------------------
	public AppEvent(Object source,String type) 
	{
		super(source,type);
	}
}
