package vshow.activity;

import android.view.View;

/**
 * Passes -1 to Home.selectMenuItem, whereas list item clicks pass positions of 0 or more.
 */
final class HomeClickListener implements android.view.View.OnClickListener {
    private Home home;

	HomeClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onClick(View view) {
		this.home.selectMenuItem(-1);
	}
}
