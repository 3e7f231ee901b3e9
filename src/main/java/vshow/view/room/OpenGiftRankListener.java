/*
 * Opens Room_giftRank from the room activity, passing the current room's roomIdx under the
 * "roomidx" extra. Both are read from RoomController.instance at click time.
 */
package vshow.view.room;

import android.content.Intent;
import android.view.View;

import vshow.activity.Room_giftRank;

final class OpenGiftRankListener implements View.OnClickListener {
	OpenGiftRankListener() {
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(RoomController.instance.activity, Room_giftRank.class);
		intent.putExtra("roomidx", RoomController.instance.room.roomIdx);
		RoomController.instance.activity.startActivity(intent);
	}
}
