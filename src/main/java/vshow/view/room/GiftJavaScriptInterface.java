/*
 * Exposes room gift actions to the page's JavaScript, which Room_gift registers under the name
 * "gift". Android runs these methods on a WebView background thread, so UI work is posted to
 * Room_gift's handler or view rather than done inline. sendGift checks its inputs, builds a Packet
 * and sends it through the room, then falls back to a toast or a login prompt.
 */
package vshow.view.room;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import vshow.activity.Room_Pay_Xiaomi;
import vshow.entity.room.GiftInfo;
import vshow.socket.packet.Packet;
import vshow.util.GiftInfoManager;

final class GiftJavaScriptInterface {

	final Room_gift roomGift;

	GiftJavaScriptInterface(Room_gift outer) {
		roomGift = outer;
	}

	@JavascriptInterface
	public final void addSender(String userName, String userId) {
	}

	@JavascriptInterface
	public final void clickOnAndroid() {
		roomGift.mHandler.post(new NoOpTask());
	}

	@JavascriptInterface
	public final void goPay() {
		if (RoomController.instance.room.userManager.selfUser.canEnter()) {
			// 启动充值界面
			Intent intent = new Intent();
			intent.setClass(RoomController.instance.activity, Room_Pay_Xiaomi.class);
			intent.putExtra("roomid", (long) RoomController.instance.room.roomIdx);
			RoomController.instance.activity.startActivity(intent);
		} else {
			RoomController.instance.manager.showLoginTips();
		}
	}

	@JavascriptInterface
	public final void htmlReady() {
		roomGift.mHandler.post(new JsReadyTask(this));
	}

	@JavascriptInterface
	public final void sendGift(int idx, int number, int receiver, int gifttype) {

		// Rejects the call when the gift index, count or receiver is zero or negative. Unknown
		// gift ids, a missing controller or a missing room are also dropped without any feedback.
		if (idx > 0 && number > 0 && receiver > 0) {
			GiftInfo gift = GiftInfoManager.getGift(idx);
			if (RoomController.instance != null && RoomController.instance.room != null && gift != null) {
				if (RoomController.instance.room.userManager.selfUser.canEnter()) {
					Packet packet = new Packet(44, 1400, gifttype, 24, gifttype);
					// The room index, sender id, count, unit price, gift index and receiver are
					// written in that order from position 20.
					packet.setPosition(20);
					packet.writeInt(RoomController.instance.room.roomIdx);
					packet.writeInt(RoomController.instance.room.userManager.selfUser.userId);
					packet.writeInt(number);
					packet.writeInt(gift.price);
					packet.writeInt(idx);
					packet.writeInt(receiver);
					// Only a negative return from sendBytes counts as a failure and posts the
					// network error toast.
					if(RoomController.instance.room.sendBytes(packet.getArray())<0){
						roomGift.post(new NetworkErrorToastTask());
					}
				} else {
					roomGift.showLogin();
				}
				// Runs whether the gift was sent or the login prompt was shown, so the page always
				// hands back to the public chat view.
				roomGift.showPublicChatView();
			}
		}
	}

}
