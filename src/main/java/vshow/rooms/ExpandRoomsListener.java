package vshow.rooms;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hides the expand view and gives its height to the room list.
 */
final class ExpandRoomsListener implements View.OnClickListener {

    /** Rooms fragment. */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the rooms fragment
     */
    ExpandRoomsListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // Collapse and remove the expand view
        int height = fragment.expandView.getHeight();
        // The height is read first so the list can grow by exactly the space the expand view gives
        // up. The periodic refresh is also stopped and is not rescheduled here.
        fragment.expandView.setVisibility(View.GONE);

        // Stop refreshes
        fragment.refreshHandler.removeCallbacks(fragment.refreshRunnable);

        // Expand list height to compensate
        Log.d("RoomsFragment5", "lvRooms.getHeight(): " + fragment.roomList.getHeight() + ", height: "
                + height);
        ViewGroup.LayoutParams layoutParams = fragment.roomList.getLayoutParams();
        // The new height is the list's current height plus the freed height, e.g. 400 + 120 gives
        // 520.
        layoutParams.height = fragment.roomList.getHeight() + height;
        fragment.roomList.setLayoutParams(layoutParams);

    }

}
