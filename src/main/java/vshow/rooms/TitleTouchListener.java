/*
 * Returns BaseTitleFragment.onTitleTouch's result, always false, so the touched view still handles
 * the event itself.
 */
package vshow.rooms;

import android.view.MotionEvent;
import android.view.View;

/**
 * BaseTitleFragment 内部标题OnTouchListener适配器
 * 
 * 
 */
final class TitleTouchListener implements View.OnTouchListener {
	private BaseTitleFragment owner = null;

	TitleTouchListener(BaseTitleFragment newOwner) {
		this.owner = newOwner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return this.owner.onTitleTouch(v, event);
	}
}
