package vshow.activity;

import android.view.View;

/**
 * Passes -2 to selectMenuItem, distinct from list positions.
 */
final class HomeTabClickListener implements android.view.View.OnClickListener {
	 private Home home;

	HomeTabClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onClick(View view) {
		this.home.selectMenuItem(-2);
	}
}
