/*
 * Calls the page's updataKcNum with two arguments, so delKcIdx 5 and delKcNum 2 give
 * "javascript:updataKcNum(5,2)".
 */
package vshow.view.room;

final class KcNumUpdateTask implements Runnable {
	private Room_gift	roomGift;
	
	KcNumUpdateTask(Room_gift roomgift) {
		roomGift = roomgift;
	}

	public final void run() {
		roomGift.webView.loadUrl((new StringBuilder("javascript:updataKcNum(")).append(roomGift.delKcIdx).append(",").append(roomGift.delKcNum).append(")").toString());
	}
}
