/*
 * Single-method callback that EventDispatcher invokes with each event of a registered type.
 */
package vshow.events;

public interface EventHandler 
{
	public void exEvent(BaseEvent event);

}
