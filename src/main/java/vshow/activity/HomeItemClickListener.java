package vshow.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the clicked position to Home.selectMenuItem and ignores negative positions, leaving -1
 * and -2 to Home's other click listeners.
 */
final class HomeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private Home home;

	HomeItemClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int pos,
			long arg3) {
		if (pos >= 0)
			this.home.selectMenuItem(pos);
	}
}
