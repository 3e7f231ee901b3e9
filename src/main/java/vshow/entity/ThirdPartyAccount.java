/*
 * Holds a third-party login's type, name, uid, token and expiry. toJson and the String constructor
 * convert between these fields and JSON.
 */
package vshow.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThirdPartyAccount {
	public int type;
	public String name, uid, accessToken, expiresIn, secret;

	public ThirdPartyAccount(int type) {
		super();
		this.type = type;
	}

	public ThirdPartyAccount(String name, String secret) {
		super();
		// The name-and-secret form always has type 1.
		this.type = 1;
		this.name = name;
		this.secret = secret;
	}

	/**
	 * Keys read here match those toJson writes. secret is never written or read, so it does not
	 * survive a round trip. Invalid JSON leaves every field null or 0.
	 */
	public ThirdPartyAccount(String json) {
		try {
			JSONObject jsObject = new JSONObject(json);
			type = jsObject.optInt("type");
			name = jsObject.optString("name");
			uid = jsObject.optString("uid");
			accessToken = jsObject.optString("accesstoken");
			expiresIn = jsObject.optString("expires_in");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final String toJson() {
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("type", type);
			jsObject.put("name", name);
			jsObject.put("uid", uid);
			jsObject.put("accesstoken", accessToken);
			jsObject.put("expires_in", expiresIn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObject.toString();
	}
}
