/*
 * Runs once the gift page's script is ready. It marks roomGift as ready, then replays the state
 * that earlier update tasks skipped while the page was not ready. The order is: setSize, gift
 * data, kcData if present, the room as a sender, the own user's income, and finally every queued
 * player. All of this is skipped when webView is null, but the ready flag is still set.
 */
package vshow.view.room;

import org.json.JSONObject;

import vshow.entity.room.RoomPlayer;
import vshow.util.GiftInfoManager;

final class JsReadyTask implements Runnable {
	private GiftJavaScriptInterface jsInterface;
	
	JsReadyTask(GiftJavaScriptInterface jsinterface) {
		jsInterface = jsinterface;
	}

	public final void run() {
		// The flag is set first, so the other update tasks start sending data from now on even if
		// webView is null.
		jsInterface.roomGift.isJsReady = true;
		if (jsInterface.roomGift.webView != null) {
			jsInterface.roomGift.webView.loadUrl("javascript:setSize()");
			jsInterface.roomGift.webView.loadUrl((new StringBuilder("javascript:setGiftData(")).append(GiftInfoManager.lastResponse).append(")").toString());
			if (jsInterface.roomGift.kcData != null)
				jsInterface.roomGift.webView.loadUrl((new StringBuilder("javascript:setGiftKcData(")).append(jsInterface.roomGift.kcData).append(")").toString());
			if (jsInterface.roomGift.room != null) {
				// JSONObject.quote escapes and quotes the name, while idx is wrapped in plain
				// quotes. A null roomName becomes the quoted text "null" through String.valueOf.
				jsInterface.roomGift.webView.loadUrl((new StringBuilder("javascript:addSender({\"name\":")).append(JSONObject.quote(String.valueOf(jsInterface.roomGift.room.roomName))).append(",\"idx\":\"").append(jsInterface.roomGift.room.roomIdx).append("\"})").toString());
				if (jsInterface.roomGift.room.userManager != null && jsInterface.roomGift.room.userManager.selfUser != null)
					jsInterface.roomGift.webView.loadUrl((new StringBuilder("javascript:updataMoney(")).append(jsInterface.roomGift.room.userManager.selfUser.income).append(")").toString());
			}
			// Removing from the front until the list is empty sends each queued player once, in
			// queue order. SenderListUpdateTask drains the same queue.
			while (jsInterface.roomGift.addPlayer.size() > 0) {
				RoomPlayer roomplayer = (RoomPlayer) jsInterface.roomGift.addPlayer.remove(0);
				jsInterface.roomGift.webView.loadUrl((new StringBuilder("javascript:addSender({\"name\":")).append(JSONObject.quote(String.valueOf(roomplayer.name))).append(",\"idx\":\"").append(roomplayer.userId).append("\"})").toString());
			}
		}
	}
}
