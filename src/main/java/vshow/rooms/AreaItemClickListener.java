/*
 * Item click handler for the area list: it passes only the position to selectArea on the fragment
 * it holds and ignores the view and id.
 */
package vshow.rooms;

import android.view.View;
import android.widget.AdapterView;

final class AreaItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the fragment
     */
    AreaItemClickListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Forwards the clicked position as is; ResetSelectionListener passes -1 to the same
        // method.
        fragment.selectArea(position);

    }

}
