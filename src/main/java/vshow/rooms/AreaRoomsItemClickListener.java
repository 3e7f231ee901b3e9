/*
 * Item click handler for the area room list: it reads the clicked row's name from the fragment's
 * rooms list and opens a new RoomsFragment for that name through home.showFragment, with 0 as the
 * second argument.
 */
package vshow.rooms;

import android.view.View;
import android.widget.AdapterView;

final class AreaRoomsItemClickListener implements AdapterView.OnItemClickListener {
    private AreaRoomsFragment fragment;

    AreaRoomsItemClickListener(AreaRoomsFragment areaRoomsFragment) {
        this.fragment = areaRoomsFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The click position indexes rooms directly, so rooms must hold exactly the adapter's rows
        // in the same order.
        String areaName = (String) this.fragment.rooms.get(i).get("name");
        this.fragment.home.showFragment(new RoomsFragment(areaName), 0);
    }
}
