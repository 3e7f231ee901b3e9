// Stand-in for the Baidu location SDK's LocationClient, playing the device: startLocation()
// delivers one result to the registered listeners on a new thread. The fix comes from the system
// property "stub.location.province": set, it gives locType 161 with that province (e.g. "浙江省");
// unset or empty, locType 62 (no fix) and a null province. c() stops the client, and a result
// not yet delivered is then dropped.
package com.baidu.location;

import android.content.Context;

import com.a.a.d.ay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class h {
	private final Context context;
	private final List<ay> listeners = new CopyOnWriteArrayList<ay>();
	private m option;
	private volatile boolean started;

	public h(Context context) {
		this.context = context;
	}

	/** Registers a listener for location results. */
	public void b(ay listener) {
		listeners.add(listener);
	}

	/** Sets the option the client locates with. */
	public void a(m option) {
		this.option = option;
	}

	/** Stops the client. */
	public void c() {
		started = false;
	}

	public void startLocation() {
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result comes from this property, not from locating the device, and neither
				// the context nor the option given to a(m) is ever read.
				String province = System.getProperty("stub.location.province");
				BDLocation location = province == null || province.length() == 0
						? new BDLocation(62, null) : new BDLocation(161, province);
				for (ay listener : listeners) {
					if (started) {
						listener.a(location);
					}
				}
			}
		}, "location").start();
	}
}
