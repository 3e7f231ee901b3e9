/*
 * Reports the current connection type and, between register and unregister, forwards connectivity
 * broadcasts to a handler through NetworkChangeReceiver. register must come first: unregister
 * passes the stored receiver, and unregistering one that was never registered throws.
 */
package vshow.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.util.Log;

import com.api.util.ApiUtils;

public final class NetworkController {

	private Context context = null;
	private Handler handler = null;
	private NetworkChangeReceiver receiver = null;

	public NetworkController(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Returns 2 for connected wifi, 1 for connected mobile and 0 otherwise. Wifi is checked first,
	 * so it wins when both are up. A missing mobile NetworkInfo counts as not connected.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		if (State.CONNECTED == wifiState) {
			ApiUtils.logVerbose("网络是WIFI");
			return 2;
		} else {
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State mobileState = mobileInfo == null ? null : mobileInfo.getState();
			if (State.CONNECTED == mobileState) {
				ApiUtils.logVerbose("网络是2G/3G");
				return 1;
			} else {
				ApiUtils.logError("网络未连接！");
				return 0;
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return context != null && getNetworkType(context) > 0;
	}

	public final void register() {
		// Each call makes a new receiver and overwrites the field.
		receiver = new NetworkChangeReceiver(handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		ApiUtils.logVerbose("register network listener.");
		context.registerReceiver(receiver, filter);
	}

	public final void unregister() {
		Log.v("NetworkController", "stop listener. ");
		context.unregisterReceiver(receiver);
	}

}
