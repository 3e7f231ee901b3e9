/*
 * Returns true for every touch, so the view it is set on consumes all touches and nothing beneath
 * receives them.
 */
package vshow.entity;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
