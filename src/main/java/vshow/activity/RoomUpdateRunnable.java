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
		// Runs on the handler thread and shows the guest the login tips; skipped when no
		// dispatcher exists.
		if (this.parent.room.eventDispatcher != null) {
			this.parent.room.eventDispatcher.manager.showLoginTips();
		}
	}
}
