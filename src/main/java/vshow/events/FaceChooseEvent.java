/*
 * Carries the index of the chosen face under the FACE_SELECT type.
 */
package vshow.events;

public class FaceChooseEvent extends BaseEvent 
{
	public static String FACE_SELECT = "FACE_SELECT";
	
	public int faceIndex = -1;
	//--------------------------------------------------------
	public FaceChooseEvent(Object source,String type,int index) 
	{
		super(source,type);
		
		this.faceIndex = index;
	}
}
