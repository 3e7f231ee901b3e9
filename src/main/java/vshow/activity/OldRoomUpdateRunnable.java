/*
 * Runnable run on the old room's handler thread that calls the static VideoRoomOld.updateVideos.
 */
package vshow.activity;

final class OldRoomUpdateRunnable implements Runnable
{
	private OldRoomTimerTask parent;
	
	OldRoomUpdateRunnable(OldRoomTimerTask parent)
	{
		this.parent = parent;
	}

	@Override
	public final void run()
	{
		VideoRoomOld.updateVideos();
	}
}
