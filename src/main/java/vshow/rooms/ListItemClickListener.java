package vshow.rooms;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens to clicks on menu items.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the fragment
     */
    ListItemClickListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        fragment.setMenuIndex(position);

        // Show selected panel on main activity
        if (position >= 0)
            fragment.home.selectMenuItem(position);

    }

}
