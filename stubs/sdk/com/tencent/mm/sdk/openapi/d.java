// Stand-in for the WeChat SDK's API (obfuscated name), playing the phone's WeChat app. It is not
// installed unless a test's own call says so with setInstalledForTest(true); installed, it
// supports sharing to moments (b() = 0x21020001). a(req) sends a share request to it: each one
// sent is kept, in order, in sentRequests for a test to read; without WeChat nothing is sent.
// a(intent, handler) hands the handler the response carried by the intent's extras: "errCode"
// (int). An intent without it is not WeChat's and gets false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class d {
	public static final List<g> sentRequests = new CopyOnWriteArrayList<g>();
	private static volatile boolean installed;

	private final Context context;
	private String registeredAppId;

	d(Context context, String appId) {
		this.context = context;
	}

	/** Test hook: whether WeChat is installed on the played phone. */
	public static void setInstalledForTest(boolean installedForTest) {
		installed = installedForTest;
	}

	/** Registers the app with WeChat. */
	public boolean a(String appId) {
		registeredAppId = appId;
		return installed;
	}

	public boolean a(g req) {
		if (!installed) {
			return false;
		}
		sentRequests.add(req);
		return true;
	}

	/** Whether WeChat is installed. */
	public boolean a() {
		return installed;
	}

	/** API level of the installed WeChat, 0 without it. */
	public int b() {
		return installed ? 0x21020001 : 0;
	}

	public boolean a(Intent intent, e handler) {
		if (intent == null || !intent.hasExtra("errCode")) {
			return false;
		}
		b resp = new b();
		resp.a = intent.getIntExtra("errCode", 0);
		handler.a(resp);
		return true;
	}
}
