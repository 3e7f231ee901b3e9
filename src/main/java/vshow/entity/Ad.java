/*
 * Holds one ad entry built from JSON with the opt getters, so absent keys leave empty strings and
 * a zero type. The title stays private and appears only in toString.
 */
package vshow.entity;

import android.util.Log;

import org.json.JSONObject;

public final class Ad {
	private String title;
	public String imageUrl;
	public String href;
	public int type;

	public Ad(JSONObject jsonObject) {
		try {
			Log.i("Ad", jsonObject.toString());
			if (jsonObject != null) {
				title = jsonObject.optString("title");
				imageUrl = jsonObject.optString("imageurl");
				href = jsonObject.optString("href");
				type = jsonObject.optInt("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String toString() {
		return "Ad [title=" + title + ", image=" + imageUrl + ", content="
				+ href + ", type=" + type + "]";
	}
}
