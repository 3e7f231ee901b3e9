/*
 * Process-wide singleton holding the gift-effect switch, stored as JSON under key vshowappsetting
 * in DataCache. getInstance reloads from the cache on every call. A value changed in memory but
 * not passed to saveSetting is therefore replaced by the stored one on the next getInstance.
 */
package vshow.entity;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.util.DataCache;

public final class AppSetting {
	public boolean giftEffect = true;

	private static final AppSetting instance = new AppSetting();

	private AppSetting() {
		super();
		loadSetting();
	}

	public static AppSetting getInstance() {
		instance.loadSetting();
		return instance;
	}

	private void loadSetting() {
		String key = "vshowappsetting";
		String text = DataCache.getInstance().get(key);
		if (!TextUtils.isEmpty(text)) {
			Log.i(toString(), "readSetting--" + text);
			try {
				JSONObject jsObject = new JSONObject(text);
				// getBoolean throws if IsGiftEffect is absent or not a boolean. The catch then
				// leaves giftEffect as it was, which is true on a fresh instance.
				giftEffect = jsObject.getBoolean("IsGiftEffect");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String toJson() {
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("IsGiftEffect", giftEffect);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObject.toString();
	}

	public final void saveSetting() {
		String key = "vshowappsetting";
		String content = toJson();
		Log.d(toString(), "saveSetting--" + content);
		// Hands the key and JSON to DataCache.readFileText under the same key that loadSetting
		// reads back with get.
		DataCache.getInstance().readFileText(key, content);
	}
}
