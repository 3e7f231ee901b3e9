// Stand-in for the Xiaomi game center SDK's MiCommplatform (billing). Login always succeeds and
// answers 0. Pay answers -102 before a login, and otherwise -18003 (not paid) unless a test's
// own call has set it paid with setPaidForTest(true), then 0. Answers come at once, on the
// caller's thread.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public final class e {
	private static final e instance = new e();
	private static volatile boolean paid;

	private MiAppInfo appInfo;
	private boolean loggedIn;

	private e() {
	}

	/** Starts the platform with the app's info. */
	public static void a(Context context, MiAppInfo appInfo) {
		instance.appInfo = appInfo;
	}

	public static e a() {
		return instance;
	}

	/** Test hook: makes later pay requests answer paid (true) or not paid (false). */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	/** Logs the user in to the platform. */
	public void a(Activity activity, g callback) {
		loggedIn = true;
		callback.a(0);
	}

	/** Pays for buyInfo. */
	public void a(Activity activity, MiBuyInfo buyInfo, h callback) {
		if (!loggedIn) {
			callback.b(-102);
		} else {
			callback.b(paid ? 0 : -18003);
		}
	}
}
