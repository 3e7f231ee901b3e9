/*
 * Forwards clicks on the bound view to the activity's onLeftButtonClick, passing the clicked view
 * along unchanged.
 */
package vshow.activity;

import android.view.View;

final class CommTitleClickListener implements View.OnClickListener {
    private CommTitleActivity activity;

	CommTitleClickListener(CommTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onLeftButtonClick(view);
	}
}
