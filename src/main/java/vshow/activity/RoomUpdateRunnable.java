package vshow.activity;

final class RoomUpdateRunnable implements Runnable
{
	private RoomTimerTask parent;
	
	RoomUpdateRunnable(RoomTimerTask parent)
	{
		this.parent = parent;
	}

	@Override
	public final void run()
	{
		// Runs on the handler thread and skips the refresh when no dispatcher exists.
		if (this.parent.room.eventDispatcher != null) {
			this.parent.room.eventDispatcher.eventHandler.refresh();
		}
	}
}
