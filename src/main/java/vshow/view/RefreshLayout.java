/*
 * Pull-to-refresh container whose first child is a header text view, added with zero height above
 * the children declared in the layout file. onInterceptTouchEvent takes the gesture from the
 * children once the finger has moved down past the touch slop while no visible child can scroll
 * up. onTouchEvent then grows the header to half the drag distance. On release it either snaps the
 * header to headerHeight and calls the listener's onRetry, or collapses it. The refreshing flag
 * blocks new drags until finishRefresh clears it and closes the header.
 */
package vshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull to refresh: a vertical layout with a header above its content. Pulling down while the
 * content is at its top opens the header; released past the header height it calls the refresh
 * listener and stays open until finishRefresh.
 */
public class RefreshLayout extends LinearLayout {
	private TextView header;
	/**
	 * About 60dp in pixels, rounded to nearest: at density 2.0, 60*2+0.5 = 120.5 truncates to 120.
	 * A release at this height or more starts a refresh.
	 */
	private int headerHeight;
	private int touchSlop;
	/**
	 * Y of the last ACTION_DOWN in this layout's coordinates; every drag distance is measured from
	 * it.
	 */
	private float downY;
	private boolean dragging = false;
	/**
	 * Set by a release past headerHeight and cleared only by finishRefresh; while it is set no new
	 * drag starts and the header stays open.
	 */
	private boolean refreshing = false;
	private RefreshCallback refreshListener = null;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		// The header comes first, above the children the layout file adds.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public final void setOnRefreshListener(RefreshCallback listener) {
		refreshListener = listener;
	}

	/** Closes the header after a refresh. */
	public final void finishRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		header.setText("下拉刷新");
	}

	private void setHeaderHeight(int height) {
		// Changes in place the layout params the header was added with; requestLayout is needed so
		// the new height is measured and drawn.
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	/** True when some content child can still scroll up. */
	private boolean canContentScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The header and hidden children are skipped; any visible child that can still scroll
			// up, such as a list past its first row, keeps the pull for itself.
			if (child != header && child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// All three conditions must hold: no refresh running, a downward move beyond the slop,
			// and content at its top. Returning true then routes the rest of the gesture to
			// onTouchEvent.
			if (!refreshing && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Returning true on DOWN keeps the later events of a gesture that no child consumed
			// coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Repeats the intercept test for gestures that reached this method directly because no
			// child took the DOWN.
			if (!dragging && !refreshing && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
				dragging = true;
			}
			if (dragging) {
				// The header follows the finger at half its pace.
				int height = (int) Math.max(0, (ev.getY() - downY) / 2);
				setHeaderHeight(height);
				// With headerHeight 120, a 240px pull gives 120 and shows the release text; a
				// 200px pull gives 100 and keeps the pull text.
				header.setText(height >= headerHeight ? "松开立即刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Reads the height the last move set; at or past headerHeight starts a refresh,
				// anything shorter collapses the header.
				if (header.getLayoutParams().height >= headerHeight) {
					refreshing = true;
					// Snaps back to exactly headerHeight even when the header was pulled further
					// open.
					setHeaderHeight(headerHeight);
					header.setText("正在刷新...");
					if (refreshListener != null) {
						refreshListener.onRetry();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		}
		// Other actions, such as a second pointer going down, fall back to the default handling.
		return super.onTouchEvent(ev);
	}
}
