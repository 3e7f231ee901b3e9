/*
 * Event with no target and no type; only subclasses or code in this package can construct it.
 */
package vshow.events;

public class TrumpetEvent extends BaseEvent {
	
	protected TrumpetEvent(){
		super(null, null);
	}

}
