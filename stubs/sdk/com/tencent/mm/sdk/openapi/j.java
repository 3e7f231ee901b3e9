// Stand-in for the WeChat SDK's API factory (obfuscated name): a(context, appId) makes an API.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class j {
	public static d a(Context context, String appId) {
		return new d(context, appId);
	}
}
