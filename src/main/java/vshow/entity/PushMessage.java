/*
 * Parses a push message with the throwing JSON getters. The first missing or mistyped key ends
 * parsing, and the remaining fields keep their defaults. If zbidx is absent, id through
 * notLoginDays are set, while url, msgContent and sendTime stay null.
 */
package vshow.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import vshow.util.AppUtil;

public final class PushMessage implements Serializable {
	public PushMessage() {
	}

	public PushMessage(JSONObject jsonObject) {
		try {
			id = jsonObject.getInt("id");
			actionType = jsonObject.getInt("actiontype");
			msgType = jsonObject.getInt("msgtype");
			notLoginDays = jsonObject.getInt("notlogindays");
			zbIdx = jsonObject.getLong("zbidx");
			url = jsonObject.getString("url");
			msgContent = jsonObject.getString("msgcon");
			String sendTimeStr = jsonObject.getString("sendtime");
			// sendtime is expected in the yyyy-MM-dd HH:mm:ss pattern.
			sendTime = AppUtil.parseDate(sendTimeStr, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int id;

	public int actionType;

	public int msgType;

	public int notLoginDays; // 不登陆的天数

	public long zbIdx; // 主播idx

	public String url;

	public String msgContent; // 消息

	public Date sendTime; // 发送时间
}
