// Stand-in for the QQ Connect SDK's per-app config: d(key) reads a boolean setting, kept in the
// app's shared preferences file "tencent_config_<appId>" (false when unset).
package com.tencent.open;

import android.content.Context;
import android.content.SharedPreferences;

public final class h {
	private final SharedPreferences prefs;

	private h(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static h a(Context context, String appId) {
		return new h(context.getSharedPreferences("tencent_config_" + appId, Context.MODE_PRIVATE));
	}

	public boolean d(String key) {
		return prefs.getBoolean(key, false);
	}
}
