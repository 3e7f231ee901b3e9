/*
 * Reacts to each connectivity broadcast by reading the network type again. It sends 100004 to the
 * handler when wifi or mobile is connected, and 100005 otherwise.
 */
package vshow.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.api.util.ApiUtils;

final class NetworkChangeReceiver extends BroadcastReceiver {

	private Handler handler = null;

	public NetworkChangeReceiver(Handler handler) {
		this.handler = handler;
		ApiUtils.logVerbose("NetworkBroadcastReceiver handler--" + handler);
	}

	public final void onReceive(Context context, Intent intent) {
		// Exceptions are swallowed, and a null handler sends nothing.
		try {
			ApiUtils.logVerbose("handler--" + handler);
			if (null != handler) {
				if (NetworkController.getNetworkType(context) > 0) {
					handler.sendEmptyMessage(100004);
				} else {
					handler.sendEmptyMessage(100005);
				}
			}
		} catch (Exception e) {

		}
	}

}
