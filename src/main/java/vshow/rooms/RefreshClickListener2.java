package vshow.rooms;

import android.view.View;

/**
 * Retry link in the error layout; starts a new load through loadRooms.
 */
final class RefreshClickListener2 implements View.OnClickListener {
    private AreaRoomsFragment fragment;

    RefreshClickListener2(AreaRoomsFragment areaRoomsFragment) {
        this.fragment = areaRoomsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.loadRooms();
    }
}
