/*
 * Reports a touch on a name or link in rich text: the TextRun touched, its start and end indices,
 * and the touch position. Only the run is cleared on recycle.
 */
package vshow.events;

import vshow.config.TextRun;

public class RichTextTouchEvent extends BaseEvent 
{
	public static String TOUCH_CHAT_NAME = "TOUCH_CHAT_NAME";
	public static String TOUCH_CHAT_LINK = "TOUCH_CHAT_LINK";
	
	public TextRun span = null;
	public int startIndex = 0;
	public int endIndex = 0;
	public int position = 0;
	public RichTextTouchEvent(Object source, String type,int startIndex,int endIndex,int touchPosition,TextRun span)
	{
		super(source,type);
		
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.position = touchPosition;
		this.span = span;
	}
	
	@Override
	public final void recycle()
	{
		this.span = null;
		super.recycle();
	}

}
