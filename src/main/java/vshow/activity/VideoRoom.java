/*
 * Hosts a live video room: a RoomContainerView with a cocos2d-x GL surface on top, driven by a
 * RoomController that dispatches lifecycle, touch and exit events to the room's views. The views
 * are built on the first onStart only. A screen wake lock is held from onResume to onStop, and app
 * background changes are sent as AppEvents. onDestroy releases the views, timer, phone monitor and
 * controller. Switching rooms goes through start(), whose isReload flag makes onNewIntent finish
 * and relaunch.
 */
package vshow.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalveren.vshow.R;

import java.util.List;
import java.util.Timer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

import vshow.events.AppEvent;
import vshow.events.BaseEvent;
import vshow.events.MouseEvent;
import vshow.events.RoomVideoEvent;
import vshow.events.StageEvent;
import vshow.login.UserSession;
import vshow.account.RequestQueue;
import vshow.util.PhoneStateMonitor;
import vshow.util.UiUtil;
import vshow.view.room.RoomContainerView;
import vshow.view.room.RoomController;

public class VideoRoom extends AppActivity {
	RoomController eventDispatcher;
	private RoomContainerView roomView;
	private PhoneStateMonitor roomHelper;
	private long lastBackTime;// 控制按两次返回键退
	Timer timer = null;
	public Handler handler = new VideoRoomHandler(this);

	private PowerManager.WakeLock wakeLock = null;
	private boolean firstStart = true;
	private boolean inForeground = true;

	/**
	 * Read from the "roomid" extra on the first start; stays 0 when the intent has no extras.
	 */
	long roomId = 0;

	/**
	 * 启动video room。
	 * 
	 * @param context
	 *            the context of current activity.
	 * @param roomId
	 *            the idx of room to be load.
	 */
	public static void start(Context context, long roomId) {
		// isReload true lets onNewIntent replace a running room; message_type has the value Start
		// forwards with a room id.
		Intent intent = new Intent();
		intent.setClass(context, VideoRoom.class);
		intent.putExtra("message_type", 100001);
		intent.putExtra("roomid", roomId);
		intent.putExtra("isReload", true);
		context.startActivity(intent);
	}

	// 登录成功后重新进入当前房间
	static void reconnectRoom(VideoRoom room, long roomId) {
		// Finishing first dispatches the stop-video event for the old room before the new one
		// starts.
		room.finish();
		VideoRoom.start(room, roomId);
	}

	// 通知房间内注册了退出房间事件的视图释放自己
	void clear() {
		if (eventDispatcher != null) {
			eventDispatcher.dispatchEvent(new BaseEvent(this, StageEvent.DESTROY_STAGE));
		}
	}

	// 本应用的进程是否在前台
	private boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as background; only this package's process at foreground
		// importance counts as foreground.
		if (appProcesses != null) {
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void finish() {
		org.cocos2dx.cpp.b.a(this);
		// Dispatched before super.finish(), while the controller and views still exist.
		if (eventDispatcher != null) {
			eventDispatcher
					.dispatchEvent(new RoomVideoEvent(this, RoomVideoEvent.EXIT_STOP_LIVE_VIDEO, null, null));
		}
		super.finish();
	}

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"vshow.activity.videoroom");
		// onResume 可能多次获取，onStop 或 onDestroy 释放一次即全部释放
		wakeLock.setReferenceCounted(false);
	}

	@Override
	protected void onDestroy() {
		Log.d("Home", "Room onDestroy");
		clear();
		RequestQueue.clearQueues();

		// 释放视频
		if (roomView != null) {
			roomView.release();
		}
		roomView = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		if (roomHelper != null) {
			roomHelper.stopListening();
		}
		roomHelper = null;
		handler = null;
		firstStart = true;
		mGLSurfaceView.destroyDrawingCache();

		// The controller is torn down only while it still belongs to this activity.
		if (eventDispatcher != null && eventDispatcher.activity == this) {
			eventDispatcher.clear2();
			eventDispatcher = null;
		}
		// 释放唤醒锁
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle back key
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// 返回
			if (roomView == null || !roomView.roomView.hideSettingsPanel()) {
				// Double press to leave. A press more than 2000 ms after the last one only shows a
				// tip and records the time: presses at 0 and 1500 ms finish the room, while
				// presses at 0 and 2500 ms show the tip twice. An open settings panel takes the
				// press and false is returned.
				if (System.currentTimeMillis() - lastBackTime > 2000) {
					UiUtil.showToast(getContext(), R.string.back_home_tips);
					lastBackTime = System.currentTimeMillis();
				} else {
					finish();
				}
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle data = intent.getExtras();
		if (data != null) {
			long rId = data.getLong("roomid");
			boolean isReload = data.getBoolean("isReload");
			// Only a reload with a non-zero room id replaces the room; other new intents are
			// ignored.
			if (isReload && rId != 0) {
				// 关闭当前房间
				finish();
				VideoRoom.start(this, rId);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在此设置屏幕唤醒
		wakeLock.acquire();

		// AWAKE_BACKGROUND is sent only after onStop has marked the app as backgrounded, not on
		// every resume.
		if (!inForeground) {
			inForeground = true;
			if (eventDispatcher != null) {
				eventDispatcher.dispatchEvent(new AppEvent(this,
						AppEvent.AWAKE_BACKGROUND));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Bundle data;

		if (firstStart) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			eventDispatcher = new RoomController(this);

			firstStart = false;
			// GlSurfaceView LayoutParams
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			data = getIntent().getExtras();
			if (data != null) {
				roomId = data.getLong("roomid");
			}

			// RoomView
			roomView = new RoomContainerView(this, (int) roomId, eventDispatcher);

			// 注册电话监听
			roomHelper = new PhoneStateMonitor(getApplicationContext(), handler);
			roomHelper.startListening();
			addContentView(roomView, param);

			// cocos2dx 设置
			mGLSurfaceView = this.onCreateView();
			// Drawn above the room view with a translucent 8-bit RGBA buffer and 16-bit depth, so
			// room content shows through.
			mGLSurfaceView.setZOrderOnTop(true);
			mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RoomController.getScreenWidth(), RoomController.getScreenWidth() * 3 / 4);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mGLSurfaceView.setLayoutParams(params);
			roomView.addView(mGLSurfaceView);

			org.cocos2dx.cpp.b.b(this);

			// Guests get a one-shot RoomTimerTask after 60 seconds; logged-in users get no timer.
			if (!UserSession.isLoggedIn()) {
				timer = new Timer();
				timer.schedule(new RoomTimerTask(this), 60000L);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 不可见时释放屏幕唤醒，onResume 会重新获取
		wakeLock.release();

		// ENTER_BACKGROUND is sent only when the whole app has left the foreground, not when
		// another of its screens covers this one.
		if (!isAppOnForeground()) {
			inForeground = false;
			if (eventDispatcher != null) {
				eventDispatcher.dispatchEvent(new AppEvent(this, AppEvent.ENTER_BACKGROUND));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Determine which type of touch
		boolean consumed = true;
		// Every ACTION_DOWN is consumed and sent as STAGE_TOUCH; other actions get the default
		// handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			eventDispatcher.dispatchEvent(new MouseEvent(this, MouseEvent.STAGE_TOUCH));
			break;
		default:
			consumed = super.onTouchEvent(event);
			break;
		}
		return consumed;
	}

}
