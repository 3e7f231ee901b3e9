/*
 * Parsed from one JSON notice object; the fields are read in order with get calls, so a missing
 * key stops the parse there and leaves that field and the later ones at their defaults.
 */
package vshow.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import vshow.util.AppUtil;

/**
 * One "kaibo" item of SelectNoticeNew.ashx: an anchor the user follows has started a show.
 */
public final class BroadcastInfo implements Serializable {
	public BroadcastInfo() {
	}

	public BroadcastInfo(JSONObject jsonObject) {
		try {
			idx = jsonObject.getLong("idx");
			anchorName = jsonObject.getString("nickname");
			String showTimeStr = jsonObject.getString("showtime");
			// AppUtil.parseDate is given the fixed pattern yyyy-MM-dd HH:mm:ss.
			showTime = AppUtil.parseDate(showTimeStr, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long idx; // 主播idx

	public String anchorName; // 主播昵称

	public Date showTime; // 开播时间
}
