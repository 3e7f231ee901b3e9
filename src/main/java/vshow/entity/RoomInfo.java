/*
 * Holds one room list entry parsed from a JSON object with short keys; a null object leaves every
 * field at its default. Absent keys give 0 or an empty string, and any exception is printed rather
 * than thrown.
 */
package vshow.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class RoomInfo {

	public int id;

	public String nickname;

	public int online;

	public int level; // 主播级别

	public boolean isGiftStar = false; // 是否礼物之星房间

	public String imgUrl;

	private int areaId;

	private int total;
	private int type;

	private long startTime;

	public int adType;
	public String adUrl;
	public int position;

	public RoomInfo() {
	}

	public RoomInfo(JSONObject obj) {
		try {
			if (obj != null) {
				id = obj.optInt("i");
				nickname = obj.optString("e");
				// Uses "im" when non-empty, otherwise falls back to "p".
				imgUrl = TextUtils.isEmpty(obj.optString("im")) ? obj
						.optString("p") : obj.optString("im");
				areaId = obj.optInt("y");
				online = obj.optInt("n");
				total = obj.optInt("m");
				startTime = obj.optLong("t");
				level = obj.optInt("s");
				type = obj.optInt("r");
				adType = obj.optInt("at");
				adUrl = obj.optString("l");
				position = obj.optInt("po");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists every field, including the private ones, for logging.
	 */
	@Override
	public String toString() {
		return "RoomInfo [id=" + id + ", nickname=" + nickname + ", imgUrl="
				+ imgUrl + ", areaId=" + areaId + ", online=" + online
				+ ", total=" + total + ", startTime=" + startTime + ", level="
				+ level + ", type=" + type + ", isGiftStar=" + isGiftStar
				+ ", adType=" + adType + ", adUrl=" + adUrl + ", position="
				+ position + "]";
	}

}
