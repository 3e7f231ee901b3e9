// Stand-in for the QQ Connect SDK's token holder: the context and app id a config is read for.
package com.tencent.open;

import android.content.Context;

public final class k {
	private final Context context;
	private final String appId;

	public k(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public Context e() {
		return context;
	}

	public String d() {
		return appId;
	}
}
