/*
 * Profile of an account, parsed from server JSON and turned back into JSON by toJson. A per-login
 * invisibility flag lives in DataCache under USER_INVISIBLE as a JSON map from md5(loginName) to a
 * boolean. The constructor loads that flag only for users above level 1, and toggleInvisible flips
 * it and writes the map back.
 */
package vshow.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.util.AppUtil;
import vshow.util.DataCache;

public final class User implements Serializable {
	private static String invisibleKey = "USER_INVISIBLE";
	public long idx;
	public long cno;
	public String loginName, nickname, picUrl;
	public Date birthday;
	public String sex;
	public int proId, cityId, userGrade, level, commendIdx, singerGrade;
	public long expenseMoney, receiveMoney, starMoney;
	public int starGrade;
	public String provinceName;
	public String cityName;
	public String introduce;
	public int isVip;
	public long ownerBill;
	public boolean liveStatus = false;
	public String sign;
	public int pwdVersion;
	public int roomType = 0;
	public boolean invisible = false;
	public int card = 0;

	public static void noop() {
	}

	/**
	 * Strings start empty rather than null. Numbers stay 0 and birthday stays null.
	 */
	public User() {
		picUrl = "";
		cityName = "";
		provinceName = "";
		introduce = "";
		sex = "";
		nickname = "";
		loginName = "";
	}

	public User(JSONObject jsonObject) {
		try {
			idx = jsonObject.optLong("idx");
			// cno is set only when the key has non-empty text; otherwise it stays 0.
			if (!TextUtils.isEmpty(jsonObject.optString("cno"))) {
				cno = jsonObject.optLong("cno");
			}
			// When login_name is absent, nickname is used, so {"nickname":"a"} gives loginName
			// "a".
			loginName = jsonObject.optString("login_name",
					jsonObject.optString("nickname"));
			nickname = jsonObject.optString("nickname");
			String tempString = jsonObject.optString("birthday");
			if (!TextUtils.isEmpty(tempString)) {
				birthday = AppUtil.parseDate(tempString, "yyyyMMdd");
			}
			sex = jsonObject.optString("sex");
			tempString = jsonObject.optString("isvip");
			// Numeric fields arrive as strings, and empty text keeps the default 0. Non-numeric
			// text throws and ends parsing, so a bad proid leaves provinceName and every later
			// field at their defaults.
			if (!TextUtils.isEmpty(tempString)) {
				isVip = Integer.parseInt(tempString);
			}
			introduce = jsonObject.optString("introduce");
			tempString = jsonObject.optString("proid");
			if (!TextUtils.isEmpty(tempString)) {
				proId = Integer.parseInt(tempString);
			}
			provinceName = jsonObject.optString("provincename");
			tempString = jsonObject.optString("cityid");
			if (!TextUtils.isEmpty(tempString)) {
				cityId = Integer.parseInt(tempString);
			}
			cityName = jsonObject.optString("cityname");
			tempString = jsonObject.optString("userGrade");
			if (!TextUtils.isEmpty(tempString)) {
				userGrade = Integer.parseInt(tempString);
			}
			tempString = jsonObject.optString("level");
			if (!TextUtils.isEmpty(tempString)) {
				level = Integer.parseInt(tempString);
			}
			tempString = jsonObject.optString("commendidx");
			if (!TextUtils.isEmpty(tempString)) {
				commendIdx = Integer.parseInt(tempString);
			}
			tempString = jsonObject.optString("singerGrade");
			if (!TextUtils.isEmpty(tempString)) {
				singerGrade = Integer.parseInt(tempString);
			}
			tempString = jsonObject.optString("expenseMoney");
			if (!TextUtils.isEmpty(tempString)) {
				expenseMoney = Long.parseLong(tempString);
			}
			tempString = jsonObject.optString("receiveMoney");
			if (!TextUtils.isEmpty(tempString)) {
				receiveMoney = Long.parseLong(tempString);
			}
			tempString = jsonObject.optString("starMoney");
			if (!TextUtils.isEmpty(tempString)) {
				starMoney = Long.parseLong(tempString);
			}
			tempString = jsonObject.optString("starGrade");
			if (!TextUtils.isEmpty(tempString)) {
				starGrade = Integer.parseInt(tempString);
			}
			picUrl = jsonObject.optString("picurl");
			tempString = jsonObject.optString("ownerbill");
			if (!TextUtils.isEmpty(tempString)) {
				ownerBill = Long.parseLong(tempString);
			}
			tempString = jsonObject.optString("live_stat");
			if (!TextUtils.isEmpty(tempString)) {
				// parseBoolean gives true only for "true", ignoring case, and never throws.
				liveStatus = Boolean.parseBoolean(tempString);
			}
			sign = jsonObject.optString("sign");
			pwdVersion = jsonObject.optInt("pwdversion");
			tempString = jsonObject.optString("card");
			if (!TextUtils.isEmpty(tempString)) {
				card = Integer.parseInt(tempString);
			}
			tempString = jsonObject.optString("roomtype");
			if (!TextUtils.isEmpty(tempString)) {
				roomType = Integer.parseInt(tempString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try so the flag loads even if parsing stopped early. getBoolean throws
		// when this login has no entry, which leaves invisible false.
		if (isHighLevel() && !TextUtils.isEmpty(loginName)) {
			String text = DataCache.getInstance().get(invisibleKey);
			if (!TextUtils.isEmpty(text)) {
				JSONObject jsObject;
				try {
					jsObject = new JSONObject(text);
					invisible = jsObject.getBoolean(AppUtil.md5(loginName));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final boolean isHighLevel() {
		return level > 1;
	}

	/**
	 * Only users above level 1 can flip the flag. The flip happens in memory even with an empty
	 * loginName; the name is needed only to store it.
	 */
	public final void toggleInvisible() {
		if (isHighLevel()) {
			invisible = !invisible;
			if (!TextUtils.isEmpty(loginName)) {
				String text = DataCache.getInstance().get(invisibleKey);
				JSONObject jsObject;
				try {
					// The existing map is extended, so entries for other logins on this device are
					// kept.
					if (!TextUtils.isEmpty(text)) {
						jsObject = new JSONObject(text);
					} else {
						jsObject = new JSONObject();
					}
					jsObject.put(AppUtil.md5(loginName), invisible);
					// Passes the map to DataCache.readFileText under the same key that the
					// constructor reads with get.
					DataCache.getInstance().readFileText(invisibleKey,
							jsObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes birthday in the yyyyMMdd pattern the constructor parses. card, roomType and invisible
	 * are not written. liveStatus goes out as livestatus, while the constructor reads live_stat.
	 * Those fields therefore come back at their defaults when this JSON is passed to
	 * User(JSONObject).
	 */
	public final String toJson() {
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("idx", idx);
			jsObject.put("cno", cno);
			jsObject.put("login_name", loginName);
			jsObject.put("nickname", nickname);
			if (birthday != null) {
				jsObject.put("birthday",
						new SimpleDateFormat("yyyyMMdd").format(birthday));
			}
			jsObject.put("sex", sex);
			jsObject.put("isvip", isVip);
			jsObject.put("introduce", introduce);
			jsObject.put("proid", proId);
			jsObject.put("provincename", provinceName);
			jsObject.put("cityid", cityId);
			jsObject.put("cityname", cityName);
			jsObject.put("commendidx", commendIdx);
			jsObject.put("level", level);
			jsObject.put("userGrade", userGrade);
			jsObject.put("singerGrade", singerGrade);
			jsObject.put("expenseMoney", expenseMoney);
			jsObject.put("receiveMoney", receiveMoney);
			jsObject.put("starMoney", starMoney);
			jsObject.put("starGrade", starGrade);
			jsObject.put("picurl", picUrl);
			jsObject.put("ownerbill", ownerBill);
			jsObject.put("livestatus", liveStatus);
			jsObject.put("sign", sign);
			jsObject.put("pwdversion", pwdVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObject.toString();
	}

	@Override
	public final String toString() {
		return "User [ id=" + idx + ", cno=" + cno + ", login_name="
				+ loginName + ", nickname=" + nickname + ", birthday="
				+ birthday + ", sex=" + sex + ", proid=" + proId
				+ ", provincename=" + provinceName + ", cityid=" + cityId
				+ ", cityname=" + cityName + ", introduce=" + introduce
				+ ", isvip=" + isVip + ", level=" + level + ", userGrade="
				+ userGrade + ", commendidx=" + commendIdx + ", expenseMoney="
				+ expenseMoney + ", ownerbill=" + ownerBill + ", singerGrade="
				+ singerGrade + ", receiveMoney=" + receiveMoney
				+ ", starMoney=" + starMoney + ", starGrade=" + starGrade
				+ ", picurl=" + picUrl + "]";
	}
}
