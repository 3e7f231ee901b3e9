// Stand-in for the Weibo SDK's SsoHandler (Weibo sign-in). authorize answers at once: onCancel,
// unless a test's own call has handed it a token with setTokenForTest first, then onComplete with
// a Bundle of "uid", "access_token" and "expires_in" (seconds, as text). authorizeCallBack has
// nothing left to hand on, since authorize has already answered.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public final class SsoHandler {
	private static String testUid;
	private static String testAccessToken;
	private static long testExpiresIn;

	private final Activity activity;
	private final WeiboAuth auth;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.activity = activity;
		this.auth = auth;
	}

	/** Test hook: the account later sign-ins answer with; a null token makes them cancel again. */
	public static synchronized void setTokenForTest(String uid, String accessToken, long expiresIn) {
		testUid = uid;
		testAccessToken = accessToken;
		testExpiresIn = expiresIn;
	}

	/**
	 * The SDK's authorize leaves for the Weibo app or a web sign-in and answers later through
	 * authorizeCallBack; this one answers at once on the calling thread.
	 */
	public void authorize(WeiboAuthListener listener) {
		Bundle values = null;
		synchronized (SsoHandler.class) {
			if (testAccessToken != null) {
				values = new Bundle();
				values.putString("uid", testUid);
				values.putString("access_token", testAccessToken);
				values.putString("expires_in", String.valueOf(testExpiresIn));
			}
		}
		if (values == null) {
			listener.onCancel();
		} else {
			listener.onComplete(values);
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
