/*
 * Adds JSON parsing on top of StringResponse. The decoded body becomes a JSONObject, an empty or
 * missing body gives null, and invalid JSON raises a NetworkException.
 */
package vshow.account.http;

import android.text.TextUtils;

import com.zalveren.vshow.R;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.exception.NetworkException;

public final class JsonResponse extends StringResponse {

	public final JSONObject parseJson(String encoding)throws NetworkException {
		String json = decodeBody(encoding);
		JSONObject root = null;
		if(json != null && !TextUtils.isEmpty(json)) {
			try {
				root = new JSONObject(json);
			} catch (JSONException e) {
				throw new NetworkException(R.string.jsondata_error);
			}
		}
		return root;
	}

}
