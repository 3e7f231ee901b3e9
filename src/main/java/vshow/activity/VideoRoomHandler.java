/*
 * Routes room messages on the handler's looper: 100002 dispatches AWAKE_BACKGROUND and 100003
 * ENTER_BACKGROUND through the room's event dispatcher when one exists, 100005 sends SYSTEM_NO_NET
 * to the RoomController instance if set, and 100006 reconnects to room.roomId.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;

import vshow.events.AppEvent;
import vshow.events.SystemEvent;
import vshow.view.room.RoomController;

final class VideoRoomHandler extends Handler
{
	private VideoRoom room;
	
	VideoRoomHandler(VideoRoom room)
	{
		this.room = room;
	}

	@Override
	public final void handleMessage(Message message)
	{
	     switch (message.what)
	     {
    	 case 100002:
	    	 if(room.eventDispatcher != null)
	    	 {
	    		 room.eventDispatcher.dispatchEvent(new AppEvent(this, AppEvent.AWAKE_BACKGROUND));
	    	 }
	    	 break;
    	 case 100003:
	    	 if(room.eventDispatcher != null)
	    	 {
	    		 room.eventDispatcher.dispatchEvent(new AppEvent(this, AppEvent.ENTER_BACKGROUND));
	    	 }
	    	 break;
	    // Other codes are ignored; default sits mid-switch, but every case ends with break, so
	    // order changes nothing.
	    default:
		   	 break;
	    case 100005:
	    	if(RoomController.instance != null) {
	    		RoomController.instance.dispatchEvent(new SystemEvent(this, "SYSTEM_NO_NET"));    		
	    	}
	    	break;    	    
	    case 100006:
	    	VideoRoom.reconnectRoom(room, room.roomId);
	    	break;    	    
	     }
	}
}
