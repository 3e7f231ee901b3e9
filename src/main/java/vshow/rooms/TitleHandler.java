/*
 * Passes each message to BaseTitleFragment.onMessage on this handler's looper; the base method
 * does nothing.
 */
package vshow.rooms;

import android.os.Handler;
import android.os.Message;

/**
 * BaseTitleFragment 内部Handler适配器
 * 
 */
final class TitleHandler extends Handler {
	private BaseTitleFragment owner = null;

	TitleHandler(BaseTitleFragment newOwner) {
		this.owner = newOwner;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.owner.onMessage(msg);
	}
}
