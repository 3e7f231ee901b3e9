/*
 * Recharge button in the chat bar's top row: a tap opens the payment activity for the current room
 * when the self user passes canEnter(), and otherwise runs the login check with its tips.
 */
package vshow.view.room;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.zalveren.vshow.R;

import vshow.activity.Room_Pay_Xiaomi;

final class RechargeButton extends IconTextItemView {
    RechargeButton(Context context, int width, int height, String colorHex,
            String text) {
        super(context, width, height, R.drawable.room_ic_recharge, colorHex,
                text);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (RoomController.instance.room.userManager.selfUser.canEnter()) {
            Intent intent = new Intent();
            intent.setClass(RoomController.instance.activity, Room_Pay_Xiaomi.class);
            // The room index is widened to long for the "roomid" extra.
            intent.putExtra("roomid", (long) RoomController.instance.room.roomIdx);
            RoomController.instance.activity.startActivity(intent);
        } else {
            RoomController.instance.manager.checkLoginOrShowTips();
        }
        return true;
    }
}
