/*
 * Opens the user business card for the current room index. RoomController.instance and its room
 * must be set when the click happens.
 */
package vshow.view.room;

import android.view.View;

import vshow.activity.user.UserBusinessCard;

final class UserCardClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    	UserBusinessCard.start(RoomController.instance.activity, RoomController.instance.room.roomIdx);
    }
}
