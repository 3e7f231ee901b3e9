/*
 * Toggles the Home menu when AreaRoomsFragment's menu button is clicked, using the home field set
 * in onActivityCreated.
 */
package vshow.rooms;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private AreaRoomsFragment fragment;

    MenuClickListener(AreaRoomsFragment areaRoomsFragment) {
        this.fragment = areaRoomsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.home.toggleMenu();
    }
}
