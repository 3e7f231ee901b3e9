/*
 * AdapterView that owns its children directly: setAdapter creates every item view, onMeasure and
 * onLayout place them left to right, and scrolling moves scrollX between 0 and maxScroll. Touches
 * go to one GestureDetector from both onInterceptTouchEvent and onTouchEvent. The flags dragging,
 * longPressed and tapped are reset on each down, and they decide whether the list takes the
 * gesture from the item. Smooth moves use the Scroller, with scrollerTask started after each
 * scroll or fling begins.
 */
package vshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontal list: every adapter view is laid out in one row, and the row scrolls by drag and
 * fling. A tap on an item goes to the item click listener (the list takes it from the item), a
 * long press to the item long click listener.
 */
public class HListView extends AdapterView<ListAdapter> implements GestureDetector.OnGestureListener {
	private ListAdapter adapter = null;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Built with the same Scroller; start is called on it after every startScroll and fling.
	 */
	private ScrollerTask scrollerTask;
	/** Largest scroll offset. */
	private int maxScroll = 0;
	/** Scroll range set by a(int); -1 means it follows the content width. */
	private int scrollRange = -1;
	/**
	 * Gesture flags for the current touch: set by the gesture callbacks and read by
	 * onInterceptTouchEvent.
	 */
	private boolean dragging = false;
	private boolean longPressed = false;
	private boolean tapped = false;

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
		scroller = new Scroller(context);
		scrollerTask = new ScrollerTask(this, scroller);
	}

	/**
	 * Same as setAdapter; it adds no behaviour.
	 */
	public final void bindAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}

	/** Sets the scroll range: the largest offset the row scrolls to. */
	public final void a(int range) {
		scrollRange = range;
		// A negative range gives maxScroll 0 but leaves scrollRange negative, so the next onLayout
		// computes maxScroll from the content again.
		maxScroll = Math.max(0, range);
	}

	/** Scrolls smoothly to the offset, kept within the scroll range. */
	public final void b(int x) {
		// With maxScroll 300, b(500) scrolls to 300 and b(-20) to 0.
		int target = clamp(x);
		// Stops any running fling or scroll first so the new scroll starts from the current
		// scrollX.
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
		scrollerTask.start();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// A new adapter drops any range set by a(int), so the range follows the new content until
		// a(int) is called again; maxScroll itself waits for the next layout.
		scrollRange = -1;
		scroller.forceFinished(true);
		scrollTo(0, 0);
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				// AdapterView rejects addView, so children are added in layout; true skips a
				// layout request per child, and the single requestLayout below covers them all.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at the position to the left edge, as far as the range allows. */
	@Override
	public void setSelection(int position) {
		// The position is used as a child index, which holds because setAdapter adds every item as
		// one child in adapter order.
		View child = getChildAt(position);
		if (child != null) {
			// With left padding 10 and the item's left at 250, this asks to scroll to 240, then
			// clamps it to the range.
			b(child.getLeft() - getPaddingLeft());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int contentWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams params = child.getLayoutParams();
			// Only a fixed width is measured exactly; MATCH_PARENT and WRAP_CONTENT are negative,
			// so such items are measured unbounded and keep their natural width.
			int childWidthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// Height follows this view's own height spec minus vertical padding, as for any child.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV, params.height);
			child.measure(childWidthSpec, childHeightSpec);
			contentWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// resolveSize can cap the width below the content width, and the hidden part is then
		// reached by scrolling.
		setMeasuredDimension(resolveSize(contentWidth + paddingH, widthMeasureSpec),
				resolveSize(maxHeight + paddingV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Items are packed with no gap, and GONE items take no room.
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
		if (scrollRange < 0) {
			// For example, 3 items 120 wide with padding 10 on each side in a 200-wide view give
			// 10 + 360 + 10 - 200 = 180.
			maxScroll = Math.max(0, left + getPaddingRight() - getWidth());
		}
		// Keeps the row in range after the content shrinks or the view grows.
		if (getScrollX() > maxScroll) {
			scrollTo(maxScroll, 0);
		}
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll));
	}

	/** Index of the item under the touch, or -1. */
	private int positionAt(MotionEvent e) {
		// Adding scrollX turns the touch x from view coordinates into the coordinates the children
		// were laid out in.
		int x = (int) e.getX() + getScrollX();
		int y = (int) e.getY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Invisible and GONE items are never hit.
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragging = false;
			longPressed = false;
			tapped = false;
		}
		gestureDetector.onTouchEvent(ev);
		// True takes the rest of the gesture from the child: on a drag, on a long press the
		// listener consumed, or on a tap already turned into an item click.
		return dragging || longPressed || tapped;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		// Always consumes, so the detector keeps getting the gesture once the list owns it.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A touch that stops a running fling is taken by the list, not by an item.
		dragging = !scroller.isFinished();
		scroller.forceFinished(true);
		// Returning true lets the detector go on to report scroll, fling and tap for this touch.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int position = positionAt(e);
		// A tap that stopped a fling, with dragging set in onDown, gives no click.
		tapped = !dragging && position >= 0;
		if (tapped) {
			// performItemClick calls the item click listener if one is set.
			performItemClick(getChildAt(position), position, adapter.getItemId(position));
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A mostly vertical drag is left to the parent.
		if (!dragging && e1 != null && Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		dragging = true;
		if (getParent() != null) {
			// Once a horizontal drag starts, an outer scrolling parent can no longer take the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// distanceX is the previous x minus the current x, so a finger moving left scrolls toward
		// the end; scrollX 100 with distanceX 30 moves to 130, kept within 0 to maxScroll.
		scrollTo(clamp(getScrollX() + (int) distanceX), 0);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int position = positionAt(e);
		// longPressed takes the listener's return value, so only a consumed long press makes the
		// list intercept.
		if (!dragging && position >= 0 && getOnItemLongClickListener() != null) {
			longPressed = getOnItemLongClickListener().onItemLongClick(this, getChildAt(position), position,
					adapter.getItemId(position));
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a fling after a drag the list took moves the row; the fling of a mostly vertical
		// drag is left alone.
		if (!dragging) {
			return false;
		}
		// The velocity is negated because the offset grows as the finger moves left, and the
		// fling's end is bounded to 0 to maxScroll.
		scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
		scrollerTask.start();
		return true;
	}
}
