/*
 * Routes old-room messages on the handler's looper: 100002 and 100003 both refresh the videos,
 * 100005 raises SYSTEM_NO_NET when a RoomController exists, and 100006 reconnects to
 * oldRoom.roomId.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;

import vshow.events.SystemEvent;
import vshow.view.room.RoomController;

final class OldVideoRoomHandler extends Handler
{
	private VideoRoomOld oldRoom;
	
	OldVideoRoomHandler(VideoRoomOld oldRoom)
	{
		this.oldRoom = oldRoom;
	}

	@Override
	public final void handleMessage(Message message)
	{
	     switch (message.what)
	     {
	     case 100002:
	    	VideoRoomOld.updateVideos();
	    	break;
	     case 100003:
	    	VideoRoomOld.updateVideos();
	    	break;
	    // Unknown codes are dropped; default sits mid-switch, but every case breaks, so order has
	    // no effect.
	    default:
		   	 break;
	    case 100005:
	    	if(RoomController.instance != null) {
	    		RoomController.instance.dispatchEvent(new SystemEvent(this, "SYSTEM_NO_NET"));    		
	    	}
	    	break;    	    
	    case 100006:
	    	VideoRoomOld.reconnectRoom(oldRoom, oldRoom.roomId);
	    	break;    	    
	     }
	}
}
