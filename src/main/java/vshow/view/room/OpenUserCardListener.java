/*
 * On click, calls UserBusinessCard.start with the room activity and the current room's roomIdx,
 * both read at click time.
 */
package vshow.view.room;

import android.view.View;

import vshow.activity.user.UserBusinessCard;

final class OpenUserCardListener implements View.OnClickListener {
	OpenUserCardListener() {
	}

	public final void onClick(View view) {
		UserBusinessCard.start(RoomController.instance.activity, RoomController.instance.room.roomIdx);
	}
}
