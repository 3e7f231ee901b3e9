/*
 * Plain source-and-type event with no fields or constants of its own.
 */
package vshow.events;

public class SystemEvent extends BaseEvent 
{
	public SystemEvent(Object source,String type) 
	{
		super(source,type);
	}
}
