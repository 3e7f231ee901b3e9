/*
 * One-shot timer task: for a guest it posts RoomUpdateRunnable to the room's handler, then cancels
 * the room's timer in every case.
 */
package vshow.activity;

import java.util.TimerTask;

import vshow.login.UserSession;

final class RoomTimerTask extends TimerTask
{
	VideoRoom room;
	
	RoomTimerTask(VideoRoom room)
	{
		super();
		this.room = room;
	}

	@Override
	public final void run()
	{
        if (!UserSession.isLoggedIn()) {
        	room.handler.post(new RoomUpdateRunnable(this));
        }        
        room.timer.cancel();		
	}
}
