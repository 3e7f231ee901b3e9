/*
 * Payload-free event whose protected constructor passes a null source and type to BaseEvent.
 */
package vshow.events;

public class AudioEvent extends BaseEvent 
{
	protected AudioEvent()
	{
		super(null,null);
	}
}
