/*
 * Hosts a video room view for the room id given in the intent and keeps the screen bright while
 * resumed. The room view and a phone-state monitor are built once, in the first onStart, and torn
 * down in onDestroy. Guests who aren't logged in get a task scheduled 60 seconds later. Back
 * presses go to the room view first, and screen touches reach the room controller as stage touch
 * events.
 */
package vshow.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Timer;

import vshow.account.RequestQueue;
import vshow.events.MouseEvent;
import vshow.login.UserSession;
import vshow.util.PhoneStateMonitor;
import vshow.view.room.RoomContainerView;
import vshow.view.room.RoomController;

public class VideoRoomOld extends BaseActivity {
	private RoomContainerView roomView;
	Timer timer = null;

	/**
	 * Passed to PhoneStateMonitor in onStart and set to null in onDestroy.
	 */
	public Handler handler = new OldVideoRoomHandler(this);

	private PhoneStateMonitor connection;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Stays 0 when the intent has no extras; the room view receives it cast to int.
	 */
	long roomId = 0;

	/**
	 * Stays true until the first onStart builds the views, so a restart after onStop doesn't add a
	 * second room view.
	 */
	private boolean initialized = true;
	/**
	 * Cleared in onStop when no process of this package is in the foreground, and set again in
	 * onResume.
	 */
	private boolean foreground = true;

	/**
	 * Starts this activity with message_type 100001 and the room id as a long extra, which onStart
	 * reads back under "roomid".
	 */
	public static void launch(Context context,long roomId){
		Intent i = new Intent();
		i.setClass(context, VideoRoomOld.class);
		i.putExtra("message_type", 100001);
		i.putExtra("roomid", roomId);
		context.startActivity(i);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"vshow.activity.videoroom");
		// acquired on every resume and released on pause and destroy, so it must not count
		wakeLock.setReferenceCounted(false);
	}

	@Override
	protected void onDestroy() {

		// Releases the room view, cancels the guest timer and stops phone-state listening, all
		// before super.onDestroy.
		RequestQueue.clearQueues();
		if (roomView != null) {
			roomView.release();
		}
		roomView = null;

		if (null != timer) {
			timer.cancel();
		}
		timer = null;
		if (connection != null) {
			connection.stopListening();
		}
		connection = null;
		handler = null;

		initialized = true;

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
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (roomView != null) {

				// When the room view consumes the back press, returns false without calling super,
				// so the activity stays open.
				if (roomView.roomView.handleBack())
					return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle localBundle = intent.getExtras();
		if (localBundle != null) {
			// getLong returns 0 for a missing key, so intents without a room id are ignored.
			long roomId = localBundle.getLong("roomid");
			if (roomId != 0) {
				// Finishes first and then starts a fresh instance with the new id, since the views
				// are built only once per instance.
				finish();
				launch(this, roomId);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();

		if (!foreground) {
			foreground = true;
		}

	}

	@Override
	protected void onStart() {

		super.onStart();
		if (initialized) {
			// Must run before any content is added, which is why it comes ahead of addContentView
			// below.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			initialized = false;
			
			LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
			Bundle localBundle = getIntent().getExtras();

			if (localBundle != null) {
				roomId = localBundle.getLong("roomid");
			}

			roomView = new RoomContainerView(this, (int) roomId, null);

			connection = new PhoneStateMonitor(getApplicationContext(), handler);
			connection.startListening();

			addContentView(roomView, fill);

			// Guests get a one-shot OldRoomTimerTask after 60000 ms; onDestroy cancels it if it is
			// still pending.
			if (!UserSession.isLoggedIn()) {
				timer = new Timer();
				timer.schedule(new OldRoomTimerTask(this), 60000);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// This local shadows the field, and the field is only ever set to false here, never true.
		boolean foreground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();

		if (appProcesses != null) {
			// Checks every running process named after this package for IMPORTANCE_FOREGROUND; a
			// null list leaves the local value false.
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					foreground = true;
				}
			}
		}

		if (!foreground) {
			this.foreground = false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Touch screen pressed
		case MotionEvent.ACTION_DOWN:
			// Down presses become stage touch events when a room controller exists. Returning true
			// for the down press makes the rest of the gesture come back to this method.
			if (RoomController.instance != null) {
				RoomController.instance.dispatchEvent(new MouseEvent(this,MouseEvent.STAGE_TOUCH));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
