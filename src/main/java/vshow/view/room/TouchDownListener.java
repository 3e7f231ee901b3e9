package vshow.view.room;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls MenuItemView.performAction on ACTION_DOWN only. Returns false so the rest of the gesture
 * still reaches the view.
 */
final class TouchDownListener implements View.OnTouchListener {
    private MenuItemView owner;

    TouchDownListener(MenuItemView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            MenuItemView.performAction(this.owner);
        }
        return false;
    }
}
