/*
 * Starts or stops live video, carrying the stream URL and a room id taken from the constructor's
 * id parameter; recycle clears both strings.
 */
package vshow.events;

public class RoomVideoEvent extends BaseEvent 
{
	public static String PLAY_LIVE_VIDEO = "PLAY_LIVE_VIDEO";
	public static String STOP_LIVE_VIDEO = "STOP_LIVE_VIDEO";
	
	public static String EXIT_STOP_LIVE_VIDEO = "EXIT_STOP_LIVE_VIDEO";
	
	public String videoUrl = null;
	public String roomId = null;
	//----------------------------------------------------
	public RoomVideoEvent(Object source,String type,String videoUrl,String id) 
	{
		super(source,type);
		
		this.videoUrl = videoUrl;
		this.roomId = id;
	}
	
	@Override
	public final void recycle()
	{
		this.videoUrl = null;
		this.roomId = null;
		
		super.recycle();
	}
}
