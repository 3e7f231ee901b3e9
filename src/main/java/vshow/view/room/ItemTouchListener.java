/*
 * Forwards touches on a player row's header to the row's GestureDetector, whose result decides
 * whether the touch is consumed.
 */
package vshow.view.room;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener {
    private PlayerItemView owner;

    ItemTouchListener(PlayerItemView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.owner.gestureDetector.onTouchEvent(event);
    }
}
