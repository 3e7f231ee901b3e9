/*
 * Drives a Scroller's animation for a view by posting itself on the animation timeline: each run
 * computes the next offset, scrolls the view there and posts again until computeScrollOffset
 * reports the scroll finished.
 */
package vshow.view;

import android.view.View;
import android.widget.Scroller;

/**
 * Moves a view along its Scroller, one step each animation frame, until the scroll ends.
 */
final class ScrollerTask implements Runnable {
	private View view;
	private Scroller scroller;

	ScrollerTask(View view, Scroller scroller) {
		this.view = view;
		this.scroller = scroller;
	}

	/** Call after the scroller was started. */
	final void start() {
		// Removing first keeps at most one pending run, so restarting a snap does not move the
		// view twice per frame.
		view.removeCallbacks(this);
		view.postOnAnimation(this);
	}

	@Override
	public final void run() {
		if (scroller.computeScrollOffset()) {
			view.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			view.postOnAnimation(this);
		}
	}
}
