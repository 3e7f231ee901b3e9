/*
 * Calls roomGift.showPublic on whichever thread runs the task, so it can be posted to a Handler or
 * a view.
 */
package vshow.view.room;

final class ShowPublicTask implements Runnable {
	private Room_gift	roomGift;
	
	ShowPublicTask(Room_gift roomgift) {
		roomGift = roomgift;
	}

	public final void run() {
		roomGift.showPublic();
	}
}
