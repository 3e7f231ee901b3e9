/*
 * Touch listener on the message ScrollView that pauses auto-scroll while the user handles the list
 * and resumes it a second after release.
 */
package vshow.view.room;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
	RoomMessageView owner;
	private Handler restoreHandler;
	int messageWhat = 0x00001234;
	
	ScrollTouchListener(RoomMessageView roomMessageView) {
		owner = roomMessageView;
		restoreHandler = new ScrollResumeHandler(this);
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		// Every action except ACTION_UP (1), including down, move and cancel, sets the pause.
		default:
			owner.autoScrollPaused = true;
			break;
		case 1:
			// The resume is scheduled only when the raw x, cut to an int, is not 0. At x 0 the
			// pause stays until a later release schedules one.
			if ((int)motionevent.getRawX() != 0) {
				Message message = restoreHandler.obtainMessage(messageWhat, view);
				restoreHandler.sendMessageDelayed(message, 1000L);
			}
			break;
		}
		// Returning false lets the ScrollView still handle the touch and scroll.
		return false;
	}
}
