/*
 * When a controller exists, re-dispatches SHOW_ROOM_GUIDE through it; RoomView posts this after a
 * second to retry showing the guide hint.
 */
package vshow.view.room;

final class DelayedEventRunnable implements Runnable{
	@Override
	public void run() {
		if(RoomController.instance != null){
			RoomController.instance.dispatchEvent(
                    new vshow.events.UIEvent(this, vshow.events.UIEvent.SHOW_ROOM_GUIDE));  
		}
		
	}};
