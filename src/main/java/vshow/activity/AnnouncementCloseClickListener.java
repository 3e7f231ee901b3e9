/*
 * Closes the announcement activity when the bound view is clicked, returning to whatever screen
 * lies beneath it.
 */
package vshow.activity;

import android.view.View;

final   class AnnouncementCloseClickListener  implements android.view.View.OnClickListener {
    private Annoucement announcement;

	AnnouncementCloseClickListener(Annoucement announcement) {
		this.announcement = announcement;
	}

	@Override
	public final void onClick(View v) {
		this.announcement.finish();

	}
}
