/*
 * Holds the fragment and calls its loadRooms on every click, so each tap starts a load of its own.
 */
package vshow.rooms;

import android.view.View;

/**
 * Retry link in the error layout; starts a new load through loadRooms.
 */
final class AreaRoomsRetryClickListener implements View.OnClickListener {
    private AreaRoomsFragment fragment;

    AreaRoomsRetryClickListener(AreaRoomsFragment areaRoomsFragment) {
        this.fragment = areaRoomsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.loadRooms();
    }
}
