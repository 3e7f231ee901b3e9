/*
 * Turns telephony call-state changes into handler messages; the idle message is sent 2000 ms late,
 * and only when an off-hook state came first.
 */
package vshow.util;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

	private Handler handler = null;
	private boolean inCall = false;

	public CallStateListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected final void finalize() {
		// PhoneStateMonitor calls this directly on stop, so any later callback sends nothing.
		handler = null;
		try {
			super.finalize();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			if (null != handler) {
				handler.sendEmptyMessage(100003);
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (null != handler) {
				handler.sendEmptyMessage(100001);
			}
			inCall = true;
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (null != handler) {
				// Idle straight after ringing, with no off-hook in between, sends nothing.
				if (inCall) {
					handler.sendEmptyMessageDelayed(100002, 2000);
				}
			}
			inCall = false;
			break;
		}

		super.onCallStateChanged(state, incomingNumber);
	}

}
