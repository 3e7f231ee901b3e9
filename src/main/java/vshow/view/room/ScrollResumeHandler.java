/*
 * Receives the delayed message from ScrollTouchListener. When its what matches
 * listener.messageWhat, it clears the owner's autoScrollPaused, so later text changes scroll to
 * the bottom again. The no-argument Handler constructor ties it to the looper of the thread that
 * builds the listener.
 */
package vshow.view.room;

import android.os.Handler;
import android.os.Message;

final class ScrollResumeHandler extends Handler {
	private ScrollTouchListener listener;
	
	ScrollResumeHandler(ScrollTouchListener scrolltouchlistener) {
		super();
		listener = scrolltouchlistener;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		Object obj = message.obj;
		if (message.what == listener.messageWhat)
			listener.owner.autoScrollPaused = false;
	}
}
