package vshow.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Relays every message it receives to the activity's own handleMessage, so the activity processes
 * messages on this handler's thread.
 */
final class CommTitleHandler extends Handler{ 
    private CommTitleActivity activity;

    CommTitleHandler(CommTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.activity.handleMessage(msg);
	}
}
