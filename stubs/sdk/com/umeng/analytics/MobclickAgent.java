// Stand-in for the Umeng analytics SDK's MobclickAgent: onResume and onPause are no-ops, nothing
// is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
