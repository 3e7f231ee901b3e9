/*
 * For its one message code, unboxes msg.obj as an Integer coin count and shows it through the
 * fragment's Home activity.
 */
package vshow.rooms;

import android.os.Handler;
import android.os.Message;

final class PayHandler extends Handler {
	private PayFragment owner = null;

	PayHandler(PayFragment newOwner) {
		this.owner = newOwner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100051:
			int coin = (Integer) msg.obj;
			owner.home.setCashText(coin);
			break;
		}
	}
}
