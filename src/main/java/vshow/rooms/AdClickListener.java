/*
 * Click handler for the ad switcher; it keeps no state beyond the fragment and hands every click
 * to a static method of RoomsFragment.
 */
package vshow.rooms;

import android.view.View;

/**
 * Ad switcher listener: opens the ad that is shown.
 */
final class AdClickListener implements View.OnClickListener {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment Rooms fragment
     */
    AdClickListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // Delegates to RoomsFragment.openCurrentAd, passing the fragment it was
        // built with.
        RoomsFragment.openCurrentAd(fragment);

    }

}
