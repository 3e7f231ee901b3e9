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
        int height = fragment.adView.getHeight();
        // The height is read first so the list can grow by exactly the space the expand view gives
        // up. The periodic refresh is also stopped and is not rescheduled here.
        fragment.adView.setVisibility(View.GONE);

        // Stop refreshes
        fragment.adHandler.removeCallbacks(fragment.adRotateRunnable);
        RoomsFragment.noticeClosed = true;

        // Expand list height to compensate
        Log.d("RoomsFragment5", "lvRooms.getHeight(): " + fragment.roomsList.getHeight() + ", height: "
                + height);
        ViewGroup.LayoutParams layoutParams = fragment.roomsList.getLayoutParams();
        // The new height is the list's current height plus the freed height, e.g. 400 + 120 gives
        // 520.
        layoutParams.height = fragment.roomsList.getHeight() + height;
        fragment.roomsList.setLayoutParams(layoutParams);

    }

}
