package vshow.rooms;

import android.view.View;

/**
 * Refresh button listener.
 */
final class RefreshClickListener implements View.OnClickListener {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment Rooms fragment
     */
    RefreshClickListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // Delegates to the static refresh helper on RoomsFragment, passing the fragment it was
        // built with.
        RoomsFragment.openCurrentAd(fragment);

    }

}
