// Stand-in for the WeChat SDK's log helper: a(tag, msg) logs an error.
package com.tencent.mm.sdk.platformtools;

import android.util.Log;

public final class b {
	public static void a(String tag, String msg) {
		Log.e(tag, msg);
	}
}
