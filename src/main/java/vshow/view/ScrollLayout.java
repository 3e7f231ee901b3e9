/*
 * Horizontal pager on a plain ViewGroup: onMeasure gives every child exactly this view's size and
 * onLayout lines up the visible children left to right, so page n starts at n times the width.
 * Horizontal drags are taken from the children in onInterceptTouchEvent and followed by scrollTo
 * in onTouchEvent. On release, a fling faster than SNAP_VELOCITY or else the nearest page decides
 * the target. snapToPage starts the Scroller, hands the frame-by-frame movement to ScrollerTask,
 * and updates currentPage and the listener before the animation ends. The touch paths, setPage and
 * onSizeChanged all share currentPage, the scroll offset and the Scroller.
 */
package vshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import vshow.callback2.IntCallback;

/**
 * Horizontal pager: each child is one page as large as this layout. A drag past half a page or a
 * fling moves one page; the page change listener gets the new page index.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, compared with the tracker velocity after computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller scroller;
	private ScrollerTask scrollerTask;
	private VelocityTracker velocityTracker = null;
	private int touchSlop;
	/**
	 * Index of the page shown or being scrolled to; it changes only in setPage and snapToPage.
	 */
	private int currentPage = 0;
	/**
	 * X of the previous touch event; each ACTION_MOVE scrolls by its difference from the new X and
	 * then replaces it.
	 */
	private float lastMotionX;
	private boolean dragging = false;
	private IntCallback pageChangeListener = null;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		scrollerTask = new ScrollerTask(this, scroller);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public final void setPageChangeListener(IntCallback listener) {
		pageChangeListener = listener;
	}

	/** Shows the page at once, without scrolling and without telling the listener. */
	protected final void setPage(int page) {
		// Clamped to the child range; with no children getChildCount()-1 is -1, and max(0, -1)
		// gives page 0.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		// Stopping a running snap makes ScrollerTask's next frame end without moving the view off
		// this page.
		scroller.forceFinished(true);
		scrollTo(currentPage * getWidth(), 0);
	}

	protected final int getPage() {
		return currentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// EXACTLY specs force every child to the pager's full measured size, whatever the child
		// asks for.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.forceFinished(true);
		// After a resize the old offset no longer lines up with a page, so the scroll is reset for
		// the new width; page 2 at width 1080 scrolls to 2160.
		scrollTo(currentPage * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch during a running snap is intercepted at once, so the user can catch the
			// moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement counts; vertical moves of any size leave the gesture with
			// the children.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// One tracker per gesture: it is created on the first event and recycled on UP or CANCEL.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				// Stops the snap so the pending animation frame does nothing and the drag
				// continues from the present scroll offset.
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward the next page; the int
			// cast drops fractions of a pixel on each event.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			// The drag stays within the first and the last page.
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxX)), 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			// A positive velocity is a rightward fling, so it goes back one page: +800 px/s on
			// page 2 goes to page 1. A fling past either end falls through to snapToDestination.
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				snapToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
				snapToPage(currentPage + 1);
			} else {
				snapToDestination();
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		// Clearing dragging here also resets the intercept state for the next gesture.
		dragging = false;
	}

	/** Goes to the page nearest the scroll position, at most one page from the current one. */
	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds the offset to the nearest page: width 1000 and scroll 1600 give
			// (1600+500)/1000 = 2.
			int page = (getScrollX() + width / 2) / width;
			// A long drag that ends several pages away still moves at most one page from
			// currentPage.
			snapToPage(Math.max(currentPage - 1, Math.min(page, currentPage + 1)));
		}
	}

	private void snapToPage(int page) {
		// Keeps the target inside the children even when a caller passes a page past either end.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int deltaX = page * getWidth() - getScrollX();
		// Uses the Scroller's default duration; deltaX is negative when scrolling back toward page
		// 0.
		scroller.startScroll(getScrollX(), 0, deltaX, 0);
		scrollerTask.start();
		// The listener hears of the new page as soon as the snap starts, and not at all when the
		// snap returns to the same page.
		if (page != currentPage) {
			currentPage = page;
			if (pageChangeListener != null) {
				pageChangeListener.onValue(page);
			}
		}
	}
}
