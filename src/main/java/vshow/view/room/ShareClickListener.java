/*
 * On click, dispatches SHOW_SHARE with the listener itself, not the clicked view, as the event
 * source.
 */
package vshow.view.room;

import android.view.View;

import vshow.events.UIEvent;

final class ShareClickListener implements View.OnClickListener {
	ShareClickListener() {
	}

	public final void onClick(View view) {
		RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.SHOW_SHARE));
	}
}
