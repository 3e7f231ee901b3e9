// Stand-in for the SlidingMenu library's SlidingMenu: a FrameLayout holding the content, the
// behind (left) menu and the secondary (right) menu. A menu shown is laid over the content,
// leaving a strip of the content (the offset) visible beside it, and the content is dimmed by the
// fade degree. Setters: a(int) mode (0 left menu only, 1 right menu only, 2 both), b(int) touch
// mode (0 swipe from the edges, 1 swipe anywhere, 2 no swipe to open), c(int) offset in px,
// a(float) fade degree; f() shows the content (hides both menus), showMenu() the left menu,
// showSecondaryMenu() the right one. A horizontal swipe opens the
// menu on the side it comes from, a swipe back or a tap on the content strip closes it.
package com.sliding;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private static final int CONTENT = 0;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;

	private View content;
	private View behind;
	private View secondary;
	private int mode = 0;
	private int touchMode = 0;
	private int offset = 0;
	private float fadeDegree = 0;
	private int showing = CONTENT;

	private final int touchSlop;
	private final int edgeWidth;
	private float downX;
	private float downY;
	private boolean tapBeside;
	private boolean gestureDone;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeWidth = Math.round(48 * context.getResources().getDisplayMetrics().density);
	}

	/** Mode: 0 left menu only, 1 right menu only, 2 both. A menu the mode leaves out is closed. */
	public void a(int mode) {
		this.mode = mode;
		if ((showing == LEFT && mode == 1) || (showing == RIGHT && mode == 0)) {
			showing = CONTENT;
		}
		apply();
	}

	/** Touch mode: 0 swipe from the edges, 1 swipe anywhere, 2 no swipe opens a menu. */
	public void b(int touchMode) {
		this.touchMode = touchMode;
	}

	/** Width in px of the content strip left visible beside an open menu. */
	public void c(int offset) {
		this.offset = offset;
		apply();
	}

	/** Shows the content, hiding both menus. */
	public void f() {
		showing = CONTENT;
		apply();
	}

	/** How much the content is dimmed while a menu is showing, 0 to 1. */
	public void a(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		apply();
	}

	void setContent(View view) {
		content = view;
		rebuild();
	}

	void setMenu(View view) {
		behind = view;
		rebuild();
	}

	void setSecondaryMenu(View view) {
		secondary = view;
		rebuild();
	}

	public void showMenu() {
		if (behind != null && mode != 1) {
			showing = LEFT;
			apply();
		}
	}

	public void showSecondaryMenu() {
		if (secondary != null && mode != 0) {
			showing = RIGHT;
			apply();
		}
	}

	boolean isContentShowing() {
		return showing == CONTENT;
	}

	private void rebuild() {
		removeAllViews();
		if (content != null) {
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (behind != null) {
			addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (secondary != null) {
			addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		apply();
	}

	/**
	 * Menus show and hide at once, laid over content that stays in place, where the library's
	 * SlidingMenu slides the content aside with an animation to uncover the menu beneath it.
	 */
	private void apply() {
		if (behind != null) {
			((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
			behind.setVisibility(showing == LEFT ? VISIBLE : GONE);
		}
		if (secondary != null) {
			((LayoutParams) secondary.getLayoutParams()).leftMargin = offset;
			secondary.setVisibility(showing == RIGHT ? VISIBLE : GONE);
		}
		if (content != null) {
			content.setAlpha(showing == CONTENT ? 1f : 1f - fadeDegree);
		}
		requestLayout();
	}

	private boolean overMenu(float x) {
		return showing == LEFT ? x < getWidth() - offset : x >= offset;
	}

	private void swipe(float dx) {
		if ((showing == LEFT && dx < 0) || (showing == RIGHT && dx > 0)) {
			f();
		} else if (showing == CONTENT && (touchMode == 1
				|| (touchMode == 0 && (downX < edgeWidth || downX > getWidth() - edgeWidth)))) {
			if (dx > 0) {
				showMenu();
			} else {
				showSecondaryMenu();
			}
		}
	}

	/** Follows one gesture; answers true once the gesture is the menu's, not the children's. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			gestureDone = false;
			tapBeside = showing != CONTENT && !overMenu(downX);
			return tapBeside;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!gestureDone && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				gestureDone = true;
				swipe(dx);
			}
			return gestureDone || tapBeside;
		case MotionEvent.ACTION_UP:
			if (tapBeside && !gestureDone) {
				f();
			}
			return gestureDone || tapBeside;
		default:
			return gestureDone || tapBeside;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}
}
