/*
 * Sends roomGift.kcData to the page's setGiftKcData function, but only after the page is ready and
 * while the web view exists. The value is appended unquoted as script text.
 */
package vshow.view.room;

final class GiftKcDataUpdateTask implements Runnable {
	private Room_gift	roomGift;
	
	GiftKcDataUpdateTask(Room_gift roomgift) {
		roomGift = roomgift;
	}

	public final void run() {
		if (this.roomGift.isJsReady && this.roomGift.webView != null) {
			this.roomGift.webView.loadUrl((new StringBuilder("javascript:setGiftKcData(")).append(roomGift.kcData).append(")").toString());
		}
	}
}
