/*
 * On touch release over the left or right title image it opens Home's left or right menu;
 * returning true consumes every touch event it receives.
 */
package vshow.rooms;

import android.view.MotionEvent;
import android.view.View;

import com.zalveren.vshow.R;

final class RoomsTitleTouchListener implements View.OnTouchListener {
	private RoomsFragment fragment = null;

	RoomsTitleTouchListener(RoomsFragment owner) {
		this.fragment = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.iv_title_left) {
				fragment.home.showLeftMenu();
			} else if (v.getId() == R.id.iv_title_right) {
				fragment.home.showRightMenu();
			}
		}
		return true;
	}

}
