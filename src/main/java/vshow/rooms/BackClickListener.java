/*
 * Toggles the Home activity's menu through the fragment's home field when the VIP mall's menu
 * button is clicked.
 */
package vshow.rooms;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private VipMallFragment fragment;

    BackClickListener(VipMallFragment vipMallFragment) {
        this.fragment = vipMallFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.home.toggleMenu();
    }
}
