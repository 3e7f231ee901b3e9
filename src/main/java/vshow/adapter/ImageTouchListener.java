/*
 * Gives each hot-row picture pressed feedback and click routing: a touch down darkens it with the
 * adapter's darkenMatrix, up or cancel restores normalMatrix, and only a release opens a screen
 * chosen by the room's adType from the adapter's activity. LobbyAdapter.getView builds one
 * listener per picture for the room that picture shows.
 */
package vshow.adapter;

import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import vshow.activity.Annoucement;
import vshow.activity.Home;
import vshow.activity.Room_Pay_Xiaomi;
import vshow.activity.VideoRoom;
import vshow.entity.RoomInfo;
import vshow.util.UiUtil;

final class ImageTouchListener  implements View.OnTouchListener {
    private LobbyAdapter adapter = null;
    private final ImageView imageView;
    private final RoomInfo room;

    ImageTouchListener(LobbyAdapter adapter, ImageView imageView, RoomInfo room) {
        this.adapter = adapter;
        
        this.imageView = imageView;
        this.room = room;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cancel also restores the filter, so a touch taken over by scrolling leaves no dimmed
        // picture.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            imageView.setColorFilter(new ColorMatrixColorFilter(adapter.normalMatrix));
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final Intent intent = new Intent();
                // Type 1 opens Home, 2 and any unlisted type open the video room by id, 3 opens
                // adUrl, and 4 opens the activity set for that case with extra paysourcetype 2.
                switch (room.adType) {
                    case 1:
                        intent.setClass(adapter.activity, Home.class);
                        adapter.activity.startActivity(intent);
                        break;
                    case 2:
                      VideoRoom.start(adapter.activity, room.id);
                      break;
                    case 3: {
                        String url = room.adUrl;
                        // A null or empty adUrl shows a long toast instead of opening a page.
                        if (!TextUtils.isEmpty(url)) {
                        	Annoucement.startWithUrl(adapter.activity, url);
                        } else {
                            UiUtil.showLongToast(adapter.activity, "活动地址无效");
                        }
                    }
                        break;
                    case 4:
                        intent.setClass(adapter.activity,
                                Room_Pay_Xiaomi.class);
                        intent.putExtra("paysourcetype", 2);
                        adapter.activity.startActivity(intent);
                        break;
                    default:
                        VideoRoom.start(adapter.activity, room.id);
                        break;
                }

            }

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageView.setColorFilter(new ColorMatrixColorFilter(adapter.darkenMatrix));
        }
        // Returning true keeps the later up and cancel events on this listener and stops the
        // view's own click handling from running.
        return true;
    }
}
