package vshow.rooms;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Expands the touch area for the extra button.
 */
final class ExtraTouchAreaExpander implements Runnable {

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
     */
    ExtraTouchAreaExpander(RoomsFragment fragment, View view) {

        this.fragment = fragment;
        this.view = view;

    }

    @Override
    public void run() {

        Rect delegateArea = new Rect();
        // Uses rightTitleView's bounds in its parent, so view must be that parent and layout must be
        // finished.
        fragment.rightTitleView.getHitRect(delegateArea);
        // Adds 10 pixels on each side, e.g. 100 by 48 becomes 120 by 68.
        delegateArea.top = delegateArea.top - 10;
        delegateArea.bottom = delegateArea.bottom + 10;
        delegateArea.left = delegateArea.left - 10;
        delegateArea.right = delegateArea.right + 10;
        TouchDelegate expandedArea = new TouchDelegate(delegateArea, fragment.rightTitleView);
        // This replaces any delegate already on view, including one set by TouchAreaExpander if
        // both share a parent.
        view.setTouchDelegate(expandedArea);

    }

}
