/*
 * Attaches a CallStateListener to the telephony service so that call-state changes reach the
 * handler. startListening must run before stopListening, which relies on the telephony manager and
 * listener it sets up.
 */
package vshow.util;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class PhoneStateMonitor {

	private Context context;
	private TelephonyManager telephonyManager;
	private CallStateListener phoneListener;
	private Handler handler;

	public PhoneStateMonitor(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public final void startListening() {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		phoneListener = new CallStateListener(handler);

		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public final void stopListening() {
		// LISTEN_NONE detaches the listener; finalize then clears its handler, so a late callback
		// sends nothing.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		handler = null;
		if (null != phoneListener) {
			phoneListener.finalize();
		}
		phoneListener = null;
	}

	@Override
	protected final void finalize() {
		context = null;
		handler = null;
		telephonyManager = null;
		phoneListener = null;
		try {
			super.finalize();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

}
