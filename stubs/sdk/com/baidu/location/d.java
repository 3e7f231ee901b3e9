// Stand-in for the Baidu location SDK's geofence client: the app only creates one on its
// context and never calls it.
package com.baidu.location;

import android.content.Context;

public final class d {
	private final Context context;

	public d(Context context) {
		this.context = context;
	}
}
