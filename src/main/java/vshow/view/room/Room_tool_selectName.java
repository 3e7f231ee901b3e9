/*
 * A toolbar control for choosing a target user: its label shows the chosen name and roomId holds
 * that user's id, with the default label and 0 as the unselected state. The choice changes from
 * three sources: SELECT_PLAYER events, a com.Room_tool_selectName broadcast whose pps extra picks
 * the roomer, and the first qualifying touch release, which selects the first user in the room
 * list. ROOM_INFO events store the room that the broadcast path needs. The receiver and both
 * observers are set up in the constructor and removed only by release.
 */
package vshow.view.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.util.DensityUtil;

import vshow.entity.room.RoomInfo;
import vshow.entity.room.RoomUser;
import vshow.entity.room.RoomUserList;
import vshow.events.BaseEvent;
import vshow.events.EventObserver;
import vshow.events.PlayerEvent;
import vshow.events.RoomEvent;
import vshow.events.RoomNameSelectEvent;
import vshow.util.ToastUtil;

public final class Room_tool_selectName extends FrameLayout implements EventObserver {

    private ImageView icon;
    TextView label;
    private int height = 55;
    private int width;
    private String textColor = "#8b8b8b";
    /**
     * Static: holds the pps flag of the latest broadcast, shared by all instances.
     */
    public static Boolean isPrivate = false;
    private RoomHost host;
    /**
     * Set once the auto-selection on touch release has fired, so it fires at most once per
     * instance.
     */
    private boolean eventSent = false;
    private MyBroadCast receiver;

    public Room_tool_selectName(Context context, RoomHost roomHost) {
        super(context);

        this.host = roomHost;
        this.width = RoomHost.screenWidth() / 3;
        this.height = DensityUtil.toPx(Dimens.toolHeight, host.displayMetrics.scaledDensity);
        this.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // 动态接受广播
        IntentFilter filter = new IntentFilter("com.Room_tool_selectName");
        receiver = new Room_tool_selectName.MyBroadCast(this);
        // Registered at construction rather than on attach, so it stays active until release
        // unregisters it.
        context.registerReceiver(receiver, filter);

        this.icon = new ImageView(context);
        this.icon.setBackgroundResource(2130837565);
        this.addView(this.icon);

        this.label = new TextView(context);
        // Example: on a 1080-pixel-wide screen the control is 360 px wide and the label 310 px.
        this.label.setLayoutParams(new FrameLayout.LayoutParams(width - 50, height));
        this.label.setGravity(Gravity.CENTER);
        this.label.setTextColor(Color.parseColor(textColor));
        this.label.setText("所有人");
        this.addView(this.label);

        RoomUser.init();
        host.addObserver(PlayerEvent.SELECT_PLAYER, this);
        RoomHost.instance.addObserver(RoomEvent.ROOM_INFO, this);
    }

    RoomInfo room;

    /**
     * Must be the last call on this view. Afterwards icon and label are null, yet the touch and event
     * handlers still use them.
     */
    public final void release() {
        getContext().unregisterReceiver(receiver);
        host.removeObserver(PlayerEvent.SELECT_PLAYER, this);
        host.removeObserver(RoomEvent.ROOM_INFO, this);
        icon = null;
        label = null;
        this.removeAllViews();
    }

    /**
     * Id of the selected target; 0 goes with the default label.
     */
    public int roomId = 0;

    public class MyBroadCast extends BroadcastReceiver {

        private Room_tool_selectName owner;

        public MyBroadCast(Room_tool_selectName owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // room is the enclosing view's field. A true "pps" only selects the roomer once a
            // ROOM_INFO event has arrived.
            isPrivate = intent.getBooleanExtra("pps", false);
            // Without a stored room, even a true flag resets the label and roomId to the default.
            if (isPrivate == true && owner.room != null) {
                Log.e("info", "====room.roomerName====" + room.roomerName + "====isPrivate====" + isPrivate);
                owner.roomId = owner.room.roomerId;
                owner.label.setText(room.roomerName);
            } else {
                owner.label.setText("所有人");
                owner.roomId = 0;
                Log.e("info", "====isPrivate====" + isPrivate);
            }
        }

    }

    @Override
    public final void exEvent(BaseEvent baseEvent) {

        // The two type checks are independent ifs; a null player leaves roomId and label unchanged
        // and only shows a toast.
        if (baseEvent.type == PlayerEvent.SELECT_PLAYER) {
            final PlayerEvent event = (PlayerEvent) baseEvent;
            if (event.player != null) {
                RoomUser player = event.player;
                roomId = event.player.id;
                label.setText(event.player.name);
            } else {
                ToastUtil.show(getContext(), "对方已经离开房间！");
            }
        }

        if (baseEvent.type == RoomEvent.ROOM_INFO) {
            room = ((RoomEvent) baseEvent).room;
            // post runs RoomNameRefresher later on the view's UI thread.
            post(new RoomNameRefresher(this));
        }

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the following move and up events coming to this
                // view.
                icon.setBackgroundResource(2130837566);
                return true;
            case MotionEvent.ACTION_UP:
                icon.setBackgroundResource(2130837565);
                // Every release dispatches a name-select event, whether or not the auto-selection
                // below runs.
                host.dispatch(new RoomNameSelectEvent(this, RoomNameSelectEvent.SELECT_NAME));
                // 首次抬起时自动选中列表中的第一人
    			if (RoomHost.instance != null && RoomHost.instance.roomData != null && !eventSent) {
    				RoomUserList list = RoomHost.instance.roomData.userList;
    				RoomUser roomUser = null;
    				// Only a privileged first user is selected; otherwise eventSent stays false
    				// and the next release tries again.
    				if (list.users != null && list.users.size() > 0) {
    					roomUser = list.users.get(0);
    				}
    				if (roomUser != null && roomUser.privileged) {
    					RoomHost.instance.dispatch(new PlayerEvent(this, PlayerEvent.SELECT_PLAYER, roomUser));
    					eventSent = true;
    				}
    			}
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Up and move events also reach the default FrameLayout handling.
        return super.onTouchEvent(event);
    }
}
