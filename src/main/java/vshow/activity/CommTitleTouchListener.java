package vshow.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Delegates touch events to the static CommTitleActivity.handleTouch and returns its result, which
 * tells Android whether the touch counts as consumed.
 */
final class CommTitleTouchListener implements View.OnTouchListener {
    private CommTitleActivity activity;

    CommTitleTouchListener(CommTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return CommTitleActivity.handleTouch(view, event);
	}
}
