/*
 * Swaps a view's background to a pressed drawable on touch down and back to a default drawable on
 * release or cancel.
 */
package vshow.activity.user;

import android.view.MotionEvent;
import android.view.View;

final class PictureTouchListener implements View.OnTouchListener {
	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		switch(e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(2130837557); // 按下时背景
		break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundResource(2130837556); // 默认背景
		break;
		default :
		break;
		}
		// Returning false leaves the event unconsumed, so the view's click listener still fires.
		return false;
	}
}
