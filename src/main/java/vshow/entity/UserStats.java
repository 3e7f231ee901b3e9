/*
 * Reads fansnum and hostnum, which arrive as strings. A missing key makes getString throw
 * JSONException to the caller. Empty text keeps a count at 0.
 */
package vshow.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserStats {
	public int fansNum;
	public int hostNum;

	/*
	 * "weibonum": "23", "fansnum": "33", "hostnum": "32"
	 */
	public UserStats(JSONObject jsObject) throws JSONException {
		String text = jsObject.getString("weibonum");
		if (!TextUtils.isEmpty(text))
			Integer.parseInt(text);

		text = jsObject.getString("fansnum");
		if (!TextUtils.isEmpty(text))
			fansNum = Integer.parseInt(text);

		text = jsObject.getString("hostnum");
		if (!TextUtils.isEmpty(text))
			hostNum = Integer.parseInt(text);
	}
}
