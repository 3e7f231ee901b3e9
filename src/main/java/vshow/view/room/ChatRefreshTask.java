package vshow.view.room;

final class ChatRefreshTask implements Runnable {
	/**
	 * Runnable that shows the login tips of RoomController.instance.manager. It needs instance to
	 * be set.
	 */
	public final void run() {
		RoomController.instance.manager.showLoginTips();
	}
}
