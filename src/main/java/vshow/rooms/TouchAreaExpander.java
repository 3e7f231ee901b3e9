package vshow.rooms;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Expands the touch area for the menu button.
 */
final class TouchAreaExpander implements Runnable {

    /**
     * Parent view that receives the touch delegate.
     */
    private final View view;

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the expander.
     * 
     * @param fragment
     *            the fragment
     * @param view
     *            the parent view that receives the touch delegate
     */
    TouchAreaExpander(RoomsFragment fragment, View view) {

        this.fragment = fragment;
        this.view = view;

    }

    @Override
    public void run() {

        Rect delegateArea = new Rect();
        // getHitRect gives the button's bounds in its parent's coordinates, so view must be that
        // parent and layout must be finished.
        fragment.leftTitleView.getHitRect(delegateArea);
        // Grows the hit area by 10 pixels on every side, e.g. a 40 by 40 button becomes 60 by 60.
        delegateArea.top = delegateArea.top - 10;
        delegateArea.bottom = delegateArea.bottom + 10;
        delegateArea.left = delegateArea.left - 10;
        delegateArea.right = delegateArea.right + 10;
        TouchDelegate expandedArea = new TouchDelegate(delegateArea, fragment.leftTitleView);
        // A view holds only one touch delegate, so this replaces any earlier delegate on the same
        // parent.
        view.setTouchDelegate(expandedArea);

    }

}
