/*
 * Periodic job, run on NotificationService's timer, that checks whether the current time falls
 * outside the user's quiet hours, fetches pending notices for the signed-in user (or user 0 with
 * an empty sign when nobody is signed in), and hands each item to the service. checkMessages keeps
 * two cached values: the last-visit time used by summon messages and a comma-delimited list of ids
 * already shown, which stops a message being shown again on later runs. The fetched bundle is held
 * in a field between run and checkMessages. Exceptions from fetching or checking are swallowed, so
 * one failure does not end the timer.
 */
package vshow.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.api.util.ApiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import vshow.entity.BroadcastInfo;
import vshow.entity.ContentBundle;
import vshow.entity.MessageSettings;
import vshow.entity.PushMessage;
import vshow.entity.User;
import vshow.login.UserSession;
import vshow.util.DataCache;

@SuppressLint("SimpleDateFormat")
final class NotificationTimerTask extends TimerTask {
	private NotificationService service;
	private ContentBundle messageBundle = null;

	NotificationTimerTask(NotificationService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		boolean b = false;
		MessageSettings ms = MessageSettings.getInstance();
		if (ms.putMessageEnabled) {
			Date d = new Date();
			SimpleDateFormat df = new SimpleDateFormat("HHmm");
			// Times are compared as HHmm integers, e.g. 22:30 becomes 2230 and 08:05 becomes 805,
			// so integer order matches clock order within a day.
			int startTime = Integer.parseInt(df.format(ms.startTime).toString());
			int endTime = Integer.parseInt(df.format(ms.endTime).toString());
			int currentTime = Integer.parseInt(df.format(d).toString());
			if (!ms.primeTimeEnabled) {
				// Quiet hours off: it fetches at any time.
				b = true;
			} else if (startTime < endTime) {
				// Window within one day, e.g. start 1300 and end 1400: fetch only before 1300 or
				// after 1400; the endpoints themselves count as quiet.
				if (startTime > currentTime || endTime < currentTime) {
					b = true;
				}
			} else {
				// Here start is not below end, a window crossing midnight such as 2200 to 0800:
				// fetch only strictly between 0800 and 2200. Equal start and end means no quiet
				// window at all.
				if (startTime <= endTime || (endTime < currentTime && startTime > currentTime)) {
					b = true;
				}
			}
		}
		// Also reached when push messages are disabled, since b stays false.
		if (!b) {
			return;
		}
		try {
			long userIdx = 0;
			String sign = "";
			User me = UserSession.getInstance().getUser();
			if (me != null) {
				userIdx = me.idx;
				sign = me.sign;
			}
			this.messageBundle = ApiUtils.getNotices(userIdx, sign);
			if (this.messageBundle == null) {
				return; // 当没有返回数据时，直接退出
			}
			this.checkMessages();
		} catch (Exception e) {
		}
	}

	/**
	 * 检查通知
	 */
	private void checkMessages() {
		Log.w("MessageInfo", "处理通知开始：");
		long currentTime = System.currentTimeMillis();
		Log.w("MessageInfo", "当前时间：" + currentTime);
		long lastVisitTime = 0;
		DataCache dc = DataCache.getInstance();
		// When readFileBytes reports false for the last-visit key, the current time is taken as
		// the last visit and passed to readFileText under that key, so a summons measures absence
		// from this first run.
		if (DataCache.readFileBytes("com.zalveren.vshow.LastVistCacheKey")) {
			lastVisitTime = Long.parseLong(dc.get("com.zalveren.vshow.LastVistCacheKey"));
		} else {
			lastVisitTime = System.currentTimeMillis();
			dc.readFileText("com.zalveren.vshow.LastVistCacheKey", String.valueOf(lastVisitTime));
		}
		Log.w("MessageInfo", "上一次登录时间：" + lastVisitTime);
		String appHistoryIDs = "";
		// The shown-id list is read only while isValid accepts it for 172800; otherwise it starts
		// empty and earlier ids can be shown again.
		if (DataCache.isValid("com.zalveren.vshow.MsgIdListCacheKey", 172800L)) {
			appHistoryIDs = dc.get("com.zalveren.vshow.MsgIdListCacheKey");
		}
		Log.w("MessageInfo", "缓存Id字符串：" + appHistoryIDs);
		// A leading comma lets every id be matched as ",id," without a special case for the first
		// entry, e.g. ",12,15," contains ",15," but not ",5,".
		if (TextUtils.isEmpty(appHistoryIDs)) {
			appHistoryIDs = ",";
		}
		if (this.messageBundle != null) {
			// 开播通知
			List<BroadcastInfo> broadcastList = this.messageBundle.banners;
			if (broadcastList != null && broadcastList.size() > 0) {
				BroadcastInfo bi = null;
				for (int i = 0; i < broadcastList.size(); i++) {
					bi = broadcastList.get(i);
					// Every broadcast is posted on each run with no id-list check; only the first
					// asks for sound and vibration, so a batch alerts once.
					this.service.showBroadcast(bi, i == 0);
				}
			}
			List<PushMessage> messageList = this.messageBundle.messages;
			if (messageList != null && messageList.size() > 0) {
				PushMessage msg = null;
				for (int i = 0; i < messageList.size(); i++) {
					msg = messageList.get(i);
					// An id already in the list is skipped. An id is appended only when its
					// message is actually shown, so a summons or timed message that is not yet due
					// is checked again on the next run.
					if ((appHistoryIDs.indexOf("," + msg.id + ",") < 0) && msg != null) {
						if (msg.msgType == 1) // 普通
						{
							Log.w("MessageInfo", "普通消息：" + msg.msgContent);
							appHistoryIDs = appHistoryIDs + msg.id + ",";
							// The list index, not the message id, becomes the notification id, so
							// messages at the same position replace each other.
							this.service.showMessage(i, msg);
						} else if (msg.msgType == 2) // 召唤
						{
							Log.w("MessageInfo", "召唤消息：" + msg.msgContent);
							// A summons fires once the user has been away for notLoginDays days,
							// e.g. 3 days needs 259200000 ms since the last visit.
							if (currentTime - lastVisitTime >= msg.notLoginDays * 24 * 60 * 60 * 1000) {
								appHistoryIDs = appHistoryIDs + msg.id + ",";
								this.service.showMessage(i, msg);
							}
						} else if (msg.msgType == 3) // 定时
						{
							Log.w("MessageInfo", "定时消息：" + msg.msgContent);
							// A timed message fires on the first run at or after its sendTime.
							if (currentTime >= msg.sendTime.getTime()) {
								appHistoryIDs = appHistoryIDs + msg.id + ",";
								this.service.showMessage(i, msg);
							}
						}
					}
				}
			}
			// The updated id list goes to readFileText under its key for the next run's check.
			dc.readFileText("com.zalveren.vshow.MsgIdListCacheKey", String.valueOf(appHistoryIDs));
		} else {
			Log.w("MessageInfo", "m_data是空");
		}
	}
}
