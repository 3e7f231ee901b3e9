/*
 * One-shot timer task: for a guest it posts OldRoomUpdateRunnable to the old room's handler, and
 * in every case it then cancels the room's timer.
 */
package vshow.activity;

import java.util.TimerTask;

import vshow.login.UserSession;

final class OldRoomTimerTask extends TimerTask
{
	VideoRoomOld oldRoom;
	
	OldRoomTimerTask(VideoRoomOld oldRoom)
	{
		super();
		this.oldRoom = oldRoom;
	}

	@Override
	public final void run()
	{
        if (!UserSession.isLoggedIn()) {
        	oldRoom.handler.post(new OldRoomUpdateRunnable(this));
        }        
        oldRoom.timer.cancel();		
	}
}
