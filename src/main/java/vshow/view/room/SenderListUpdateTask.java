/*
 * Once the gift page is ready, adds the room itself as the first sender and then each queued
 * player, using the same addSender format as JsReadyTask. Players queued before the page is ready
 * stay in addPlayer for JsReadyTask to send.
 */
package vshow.view.room;

import org.json.JSONObject;

import vshow.entity.room.RoomPlayer;

final class SenderListUpdateTask implements Runnable {
	private Room_gift	roomGift;
	
	SenderListUpdateTask(Room_gift roomgift) {
		roomGift = roomgift;
	}

	public final void run() {
		if (roomGift.isJsReady) {
			roomGift.webView.loadUrl((new StringBuilder("javascript:addSender({\"name\":")).append(JSONObject.quote(String.valueOf(roomGift.room.roomName))).append(",\"idx\":\"").append(roomGift.room.roomIdx).append("\"})").toString());
			// remove(0) drains the queue front-first, so players are sent in queue order and each
			// is sent once.
			while (roomGift.addPlayer.size() > 0) {
				RoomPlayer roomplayer = (RoomPlayer) roomGift.addPlayer.remove(0);
				roomGift.webView.loadUrl((new StringBuilder("javascript:addSender({\"name\":")).append(JSONObject.quote(String.valueOf(roomplayer.name))).append(",\"idx\":\"").append(roomplayer.userId).append("\"})").toString());
			}
		}
	}
}
