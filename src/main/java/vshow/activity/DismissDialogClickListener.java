package vshow.activity;

import android.view.View;

/**
 * Dismisses the dialog held by Home when the bound view is clicked.
 */
final class DismissDialogClickListener implements View.OnClickListener {
    private Home home;

	DismissDialogClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onClick(View v) {
		this.home.dialog.dismiss();
	}
}
