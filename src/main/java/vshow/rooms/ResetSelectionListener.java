package vshow.rooms;

import android.view.View;

/**
 * Resets the room selection on click.
 */
final class ResetSelectionListener implements View.OnClickListener {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the fragment
     */
    ResetSelectionListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // -1 is passed to selectRoom as the reset position.
        fragment.selectArea(-1);

    }

}
