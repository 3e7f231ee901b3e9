/*
 * Payload-free event; its protected constructor gives BaseEvent a null source and type.
 */
package vshow.events;

public class BombEvent extends BaseEvent 
{
	protected BombEvent()
	{
		super(null,null);
	}
}
