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
		if (RoomGlobals.stage.roomClient.userManager.user.isLoggedIn()) {
			// 启动充值界面
			Intent intent = new Intent();
			intent.setClass(RoomGlobals.stage.context, Room_Pay_Xiaomi.class);
			intent.putExtra("roomid", (long) RoomGlobals.stage.roomClient.roomIdx);
			RoomGlobals.stage.context.startActivity(intent);
		} else {
			RoomGlobals.stage.loginPrompt.show();
		}
	}

	@JavascriptInterface
	public final void htmlReady() {
		roomGift.mHandler.post(new JsReadyTask(this));
	}

	@JavascriptInterface
	public final void sendGift(int idx, int number, int receiver, int gifttype) {

		if (idx > 0 && number > 0 && receiver > 0) {
			GiftInfo gift = GiftInfoManager.getGift(idx);
			if (RoomGlobals.stage != null && RoomGlobals.stage.roomClient != null && gift != null) {
				if (RoomGlobals.stage.roomClient.userManager.user.isLoggedIn()) {
					Packet packet = new Packet(44, 1400, gifttype, 24, gifttype);
					packet.writeShort(20);
					packet.writeInt(RoomGlobals.stage.roomClient.roomIdx);
					packet.writeInt(RoomGlobals.stage.roomClient.userManager.user.idx);
					packet.writeInt(number);
					packet.writeInt(gift.price);
					packet.writeInt(idx);
					packet.writeInt(receiver);
					if(RoomGlobals.stage.roomClient.sendBytes(packet.toByteArray())<0){
						roomGift.post(new NetworkErrorToastTask());
					}
				} else {
					roomGift.showLogin();
				}
				roomGift.showPublicChatView();
			}
		}
	}

}
