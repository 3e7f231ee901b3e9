/*
 * Background service that owns a Timer driving a NotificationTimerTask and turns what that task
 * fetches into status-bar notifications. onCreate creates the timer, onStart schedules the task
 * and onDestroy cancels the timer, so every scheduled task stops with the service. The task calls
 * showMessage and showBroadcast, which build an Intent for MessageActivity with a message_type
 * code and extras, then share postNotification to register the channel and post. Both catch every
 * exception and drop it, so one bad entry posts nothing instead of breaking the caller's loop.
 */
package vshow.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Timer;

import vshow.activity.MessageActivity;
import vshow.entity.BroadcastInfo;
import vshow.entity.MessageSettings;
import vshow.entity.PushMessage;

public class NotificationService extends Service {
	/**
	 * Created in onCreate and cancelled in onDestroy; every NotificationTimerTask scheduled by
	 * onStart runs on this one timer thread.
	 */
	private Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.timer = new Timer();
	}

	@Override
	public void onDestroy() {
		this.timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(NotificationService.class.toString(), "onStart");
		// First run after 1000 ms, then every 300000 ms (five minutes); each onStart call adds
		// another task to the same timer.
		this.timer.schedule(new NotificationTimerTask(this), 1000, 300000);
	}

	/**
	 * 发送一个通知的统一处理
	 * @param tickerText 在通知栏中滚动显示的文字
	 * @param contentTitle 下拉通知栏中显示的通知内容标题
	 * @param contentText 下拉通知栏中显示的通知内容文本
	 * @param intent 点击该通知后要跳转的Activity
	 * @param postSound 是否按设置加上声音和振动
	 */
	private void postNotification(long id, CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, Intent intent, boolean postSound) {
		NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id "vshow" must match the one given to the builder below; creating a channel
		// whose id already exists does not fail, so this can run on every post.
		manager.createNotificationChannel(new NotificationChannel("vshow", "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
		// The id, narrowed to int, is both the PendingIntent request code and the notification id,
		// so a later post with the same id replaces the earlier notification and, through
		// FLAG_UPDATE_CURRENT, its intent extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this, "vshow").setSmallIcon(0x7f02003c).setTicker(tickerText).setWhen(0)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(pendingIntent).build();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Sound and vibration are each added only when the caller asks for them and the matching
		// MessageSettings flag is on.
		if (postSound && MessageSettings.getInstance().soundEnabled) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (postSound && MessageSettings.getInstance().vibrateEnabled) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		manager.notify((int) id, notification);
	}

	/**
	 * 显示消息
	 */
	public final void showMessage(int id, PushMessage message) {
		try {
			// msgType 2 gets the summons title; every other type shares the generic title, which
			// is also used as the ticker text.
			final String contentTitle = message.msgType == 2 ? "召唤消息" : "消息通知";
			final String contentText = message.msgContent;
			// 生成IntentActivity
			final Intent intent = new Intent(this, MessageActivity.class);
			// 100003 marks a push message for MessageActivity; showBroadcast sends 100001 instead.
			intent.putExtra("message_type", 100003);
			intent.putExtra("url", message.url);
			intent.putExtra("idx", message.zbIdx);
			intent.putExtra("actiontype", message.actionType);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			this.postNotification(id, contentTitle, contentTitle, contentText, intent, true);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示主播开播的通知
	 */
	public final void showBroadcast(BroadcastInfo bi, boolean postSound) {
		try {
			// Only hour and minute of showTime appear in the text, e.g. 20:30.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm"); // 设置日期格式
			String text = bi.anchorName + "主播--" + df.format(bi.showTime) + "时开播啦！";
			Intent intent = new Intent(this, MessageActivity.class);
			intent.putExtra("message_type", 100001);
			intent.putExtra("idx", bi.idx);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Keyed by the anchor's idx, so a new broadcast notice for the same anchor replaces
			// the previous one instead of stacking.
			this.postNotification(bi.idx, "开播通知", "开播通知", text, intent, postSound);
		} catch (Exception e) {
		}
	}
}
