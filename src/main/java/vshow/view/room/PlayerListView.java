/*
 * A scrolling list of room players backed by RoomListAdapter. The constructor sizes it to the
 * screen width and the given height, scales the row height by the display's scaled density and
 * sizes the adapter from that. The adapter is attached on the first show and refreshed on later
 * shows. When a row opens its menu near the bottom of the visible range, the list scrolls so that
 * row comes to the top.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.api.util.ApiUtils;
import vshow.adapter.RoomListAdapter;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.UIEvent;

public final class PlayerListView extends ListView implements AbsListView.OnScrollListener, EventHandler {
    /**
     * Starts as 50 and is replaced by its density-scaled value in the constructor.
     */
    private int itemHeight = 50;
    private RoomListAdapter adapter = null;
    private boolean firstLayout = true;

    public PlayerListView(Context context, int height) {
        super(context);
        this.setLayoutParams(new LayoutParams(RoomController.getScreenWidth(), height));
        this.setDividerHeight(0);
        this.setCacheColorHint(Color.parseColor("#00000000"));
        this.setBackgroundColor(Color.parseColor("#FFFFFF"));
        this.setFadingEdgeLength(0);
        this.itemHeight = ApiUtils.scaleRound(this.itemHeight, RoomController.instance.metrics.scaledDensity);
        // The first argument is the number of whole rows that fit plus 5: if itemHeight scales to
        // 100 and height is 600, that is 6 + 5 = 11.
        this.adapter = new RoomListAdapter(height / this.itemHeight + 5, this);
        RoomController.instance.addListener(UIEvent.PLAYER_LIST_ITEM_OPEN, this);
        this.setOnScrollListener(this);
    }

    public final void release() {
        // The listener goes before the adapter is nulled, so this registration never reaches
        // exEvent with a null adapter.
        RoomController.instance.removeListener(UIEvent.PLAYER_LIST_ITEM_OPEN, this);
        if(this.adapter != null) {
            this.adapter.unregister();
        }

        this.adapter = null;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void exEvent(BaseEvent event) {
        if(event.type == UIEvent.PLAYER_LIST_ITEM_OPEN) {
            PlayerItemView item = (PlayerItemView)event.getSource();
            int position = this.adapter.indexOfRoomView(item);
            // Scrolls only when the opened row is within two positions of the last visible one, or
            // below it: last visible 10 and row 9 give 1 and scroll, while row 5 gives 5 and does
            // not.
            if(this.getLastVisiblePosition() - position <= 2) {
                this.setSelection(position);
            }
        }

    }

    @Override
    public final void setVisibility(int visibility) {
        // Repeated calls with the same visibility are ignored.
        if(this.getVisibility() != visibility) {
            super.setVisibility(visibility);
            // The first show registers and attaches the adapter. Later shows
            // process pending adapter events and refresh.
            if(visibility == View.VISIBLE && this.firstLayout == true) {
                this.adapter.register();
                this.setAdapter(this.adapter);
                this.firstLayout = false;
                this.postDelayed(new EmptyRunnable(), 100L);
            } else if(visibility == View.VISIBLE) {
                this.adapter.processEvents();
                this.adapter.notifyDataSetChanged();
            }

        }
    }
}
