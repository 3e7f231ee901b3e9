/*
 * Sends roomGift.leftMony to the page's updataMoney function. Before the page is ready the call is
 * dropped, not queued.
 */
package vshow.view.room;

final class MoneyUpdateTask implements Runnable {
	private Room_gift	roomGift;
	
	MoneyUpdateTask(Room_gift roomgift) {
		roomGift = roomgift;
	}

	public final void run() {
		if (roomGift.isJsReady)
			roomGift.webView.loadUrl((new StringBuilder("javascript:updataMoney(")).append(roomGift.leftMony).append(")").toString());
	}
}
