/*
 * Sends GiftInfoManager.lastResponse to the gift page's setGiftData function. Before
 * roomGift.isJsReady is set it does nothing, and JsReadyTask sends the same data once the page is
 * ready.
 */
package vshow.view.room;

import vshow.util.GiftInfoManager;

final class GiftDataUpdateTask implements Runnable {
	private Room_gift	roomGift;
	
	GiftDataUpdateTask(Room_gift roomgift) {
		roomGift = roomgift;
	}

	public final void run() {
		if (roomGift.isJsReady)
			roomGift.webView.loadUrl((new StringBuilder("javascript:setGiftData(")).append(GiftInfoManager.lastResponse).append(")").toString());
	}
}
