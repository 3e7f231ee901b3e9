// Stand-in for the QQ Connect SDK's Tencent (QQ sign-in). login answers at once: onCancel, unless
// a test's own call has handed it a token with setTokenForTest first, then onComplete with
// "openid", "access_token" and "expires_in" (seconds). onActivityResult has nothing left to hand
// on, since login has already answered.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tencent {
	private static String testOpenId;
	private static String testAccessToken;
	private static long testExpiresIn;

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/** Test hook: the account later logins sign in to; a null token makes them cancel again. */
	public static synchronized void setTokenForTest(String openId, String accessToken, long expiresIn) {
		testOpenId = openId;
		testAccessToken = accessToken;
		testExpiresIn = expiresIn;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject values = null;
		synchronized (Tencent.class) {
			if (testAccessToken != null) {
				values = new JSONObject();
				try {
					values.put("openid", testOpenId);
					values.put("access_token", testAccessToken);
					values.put("expires_in", testExpiresIn);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		if (values == null) {
			listener.onCancel();
		} else {
			listener.onComplete(values);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
