/*
 * Gives a room cell's cover pressed feedback and routes a release by the cell's room adType,
 * reaching the activity, matrices and cover through its RoomItemView. Touch down darkens the
 * cover, up or cancel restores it, and only up navigates. Because itemView.cell is read at release
 * time, a view rebound through setCell routes to the room it currently shows.
 */
package vshow.adapter;

import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import vshow.activity.Annoucement;
import vshow.activity.Home;
import vshow.activity.Room_Pay_Xiaomi;
import vshow.activity.VideoRoom;
import vshow.entity.RoomInfo;
import vshow.util.UiUtil;
import vshow.view.room.RoomController;

final class RoomItemTouchListener implements View.OnTouchListener {

    private RoomItemView itemView;

    RoomItemTouchListener(RoomItemView view) {
        itemView = view;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel also restores the cover, so a touch taken over by scrolling leaves no dimmed
            // image.
            itemView.coverView.setColorFilter(new ColorMatrixColorFilter(itemView.adapter.normalMatrix));
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final RoomInfo roomInfo = itemView.cell.room;
                final Intent intent = new Intent();
                // Type 1 opens Home, 2 and any unlisted type open the video room by id, 3 opens
                // adUrl or shows a toast when it is empty, and 4 opens the activity set for that
                // case with no extras.
                switch (roomInfo.adType) {
                    case 1: {
                        intent.setClass(itemView.adapter.activity, Home.class);
                        itemView.adapter.activity.startActivity(intent);
                        // After opening Home this also finishes the activity held by
                        // RoomController.instance, which therefore must be set by then.
                        RoomController.instance.activity.finish();
                    }
                        break;
                    case 2:
                        VideoRoom.start(itemView.adapter.activity, roomInfo.id);
                        break;
                    case 3: {
                        String url = roomInfo.adUrl;
                        if (!TextUtils.isEmpty(url)) {
                        	Annoucement.startWithUrl(itemView.adapter.activity, url);
                        } else {
                            UiUtil.showLongToast(itemView.adapter.activity, "活动地址无效");
                        }
                    }
                        break;
                    case 4:
                        intent.setClass(itemView.adapter.activity, Room_Pay_Xiaomi.class);
                        itemView.adapter.activity.startActivity(intent);
                        break;
                    default:
                        VideoRoom.start(itemView.adapter.activity, roomInfo.id);
                        break;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            itemView.coverView.setColorFilter(new ColorMatrixColorFilter(itemView.adapter.darkenMatrix));
        }
        // Returning true keeps the later up and cancel events on this listener and stops the
        // view's own click handling from running.
        return true;
    }
}
