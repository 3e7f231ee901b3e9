/*
 * Holds the current user and login account in static fields, backed by DataCache under the keys
 * "user" and "login". The single instance is built at class load, and its constructor preloads
 * both values from the cache. The getters reload while the held value is missing or invalid, the
 * savers update memory and the cache, and clear wipes both.
 */
package vshow.login;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.util.DataCache;

public final class UserSession {

	private static UserSession instance = new UserSession();

	public static UserSession getInstance() {
		return instance;
	}

	private static User user;

	private static ThirdPartyAccount login;

	private static boolean loggedIn = false;

	private UserSession() {
		getLogin();
		getUser();
	}

	/**
	 * Only a user with idx above zero replaces the held one, which is then written as JSON. Saving
	 * null while a valid user is held rewrites that user; with no valid user, loggedIn is cleared.
	 */
	public static void saveUser(User userInfo) {
		if (userInfo != null && userInfo.idx > 0) {
			user = userInfo;
		}
		if (user != null && user.idx > 0) {
			String userJson = user.toJson();
			DataCache.getInstance().readFileText("user", userJson);
		} else {
			loggedIn = false;
		}
	}

	public static void saveLogin(ThirdPartyAccount loginInfo) {
		if (loginInfo != null && loginInfo.type > 0) {
			login = loginInfo;
			if (loginInfo != null && login.type > 0) {
				String loginJson = login.toJson();
				DataCache.getInstance().readFileText("login", loginJson);
			} else {
				loggedIn = false;
			}
		}
	}

	/**
	 * Recomputed on each call: it needs a user with idx above zero and a non-empty sign.
	 */
	public static boolean isLoggedIn() {
		if (user != null && user.idx > 0 && !TextUtils.isEmpty(user.sign)) {
			loggedIn = true;
		} else {
			loggedIn = false;
		}
		return loggedIn;
	}

	/**
	 * Reloads only when no valid user is held. An empty cache entry clears the user, while bad
	 * JSON or an idx of zero leaves it unchanged.
	 */
	public static User getUser() {
		if (user == null || user.idx <= 0) {
			String data = DataCache.getInstance().get("user");
			if (!TextUtils.isEmpty(data)) {
				JSONObject json = null;
				try {
					json = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json != null) {
					User userInfo = new User(json);
					if (userInfo.idx > 0) {
						user = userInfo;
					}
				}
			} else {
				user = null;
			}
		}
		return user;
	}

	/**
	 * Returns the shared cached object itself, so a caller that changes it changes the session's
	 * account.
	 */
	public static ThirdPartyAccount getLogin() {
		if (login == null || login.type <= 0) {
			String data = DataCache.getInstance().get("login");
			if (!TextUtils.isEmpty(data)) {
				ThirdPartyAccount loginInfo = new ThirdPartyAccount(data);
				if (loginInfo.type > 0) {
					login = loginInfo;
				}
			}
		}
		return login;
	}

	public static void clear() {
		login = null;
		user = null;
		loggedIn = false;
		DataCache.getInstance().remove("login");
		DataCache.getInstance().remove("user");
	}

}
