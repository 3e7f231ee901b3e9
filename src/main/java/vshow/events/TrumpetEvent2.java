/*
 * Event that carries a RoomMessage to listeners; the caller supplies the type, and
 * SYSTEM_MESSAGE_TYPE is the one constant this class defines.
 */
package vshow.events;

import vshow.entity.room.RoomMessage;

public class TrumpetEvent2 extends BaseEvent {
	public static String SYSTEM_MESSAGE_TYPE = "TRU_SYSTEM_MESSAGE";
	public RoomMessage message;
	public TrumpetEvent2(Object target, String type,RoomMessage message) {
		super(target, type);
		this.message = message;
	}

}
