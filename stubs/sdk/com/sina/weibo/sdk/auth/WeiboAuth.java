// Stand-in for the Weibo SDK's WeiboAuth: the app key, redirect URL and scope a sign-in asks for.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public final class WeiboAuth {
	private final Context context;
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
