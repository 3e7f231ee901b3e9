/*
 * Toggles the Home menu when the recharge page's menu button is clicked; the page's activity must
 * be a Home, or the cast fails.
 */
package vshow.entity;

import android.view.View;

import vshow.activity.Home;

final class BackToHomeListener implements View.OnClickListener {

    private RechargeView page;

    BackToHomeListener(RechargeView page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        Home home = (Home) this.page.activity;
        home.toggleMenu();
    }
}
