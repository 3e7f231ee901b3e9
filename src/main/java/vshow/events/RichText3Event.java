/*
 * Payload-free rich text change event; its recycle only defers to the base, and its finalize does
 * nothing.
 */
package vshow.events;

public class RichText3Event extends BaseEvent 
{
	public static String RICH_TEXT_CHANGE = "RICH_TXT_CHANGE";
	
	public RichText3Event(Object source,String type)
	{
		super(source,type);
	}
	
	@Override
	public final void recycle()
	{
		
		super.recycle();
	}
	
	@Override
	protected void finalize()
	{
		
	}

}
