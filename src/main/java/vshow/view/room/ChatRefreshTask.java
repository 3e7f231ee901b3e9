package vshow.view.room;

final class ChatRefreshTask implements Runnable {
	/**
	 * Runnable that refreshes AppHolder.instance.manager. It needs instance to be set.
	 */
	public final void run() {
		AppHolder.instance.manager.refresh();
	}
}
