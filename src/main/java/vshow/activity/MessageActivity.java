/*
 * Runs a screen with no layout that routes a notification intent and closes at once. onCreate
 * calls run, which reads "message_type" from the extras and starts a room, a business card page,
 * the home screen, an announcement or a payment screen. When no activities are registered in
 * MyApplication, room and action messages start Start with the same intent. The screen always
 * finishes with RESULT_OK, even with no extras or an unknown type.
 */
package vshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import vshow.activity.user.UserBusinessCard;
import vshow.global.MyApplication;

public class MessageActivity extends Activity implements Runnable {

	/**
	 * Reuses the caller's intent, so its extras, including message_type, reach run; a null
	 * activity is ignored.
	 */
	public static void openMessage(Activity ac) {
		if (ac != null) {
			Intent it = ac.getIntent();
			it.setClass(ac, MessageActivity.class);
			ac.startActivity(it);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		run();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void run() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			int messageType = data.getInt("message_type", 0);
			switch (messageType) {
			// Room message: an idx of 0 or less does nothing. With no registered activities, Start
			// receives the same intent; otherwise the room opens directly.
			case 100001:
				long idx = data.getLong("idx", 0);
				if (idx > 0) {
					if (MyApplication.activities.size() == 0) {
						Intent it = getIntent();
						it.setClass(this, Start.class);
						startActivity(it);
					} else {
						VideoRoom.start(this, idx);
					}
				}
				break;
			case 100002: {
				// Finishes any open business card screens before starting a new one with this
				// intent.
				for (Activity activity : MyApplication.activities) {
					if (activity.getClass().getName() == UserBusinessCard.class.getName()) {
						activity.finish();
					}
				}
				Intent it = getIntent();
				it.setClass(this, UserBusinessCard.class);
				startActivity(it);
				break;
			}
			// Action message: "actiontype" defaults to 1. Type 1 opens Home on position 0, type 2
			// opens a room if idx > 0, type 3 opens the announcement if a URL is given, and type 4
			// opens the payment screen. Other values do nothing.
			case 100003:
				if (MyApplication.activities.size() == 0) {
					Intent it = getIntent();
					it.setClass(this, Start.class);
					startActivity(it);
				} else {
					long roomId = data.getLong("idx", 0);
					String openUrl = data.getString("url");
					switch (data.getInt("actiontype", 1)) {
					case 1:
						Intent mainIt = new Intent();
						mainIt.setClass(this, Home.class);
						mainIt.putExtra("select", 0);
						startActivity(mainIt);
						break;
					case 2:
						if (roomId > 0) {
							VideoRoom.start(this, roomId);
						}
						break;
					case 3:
						if (!TextUtils.isEmpty(openUrl))
							Annoucement.startWithUrl(this, openUrl);
						break;
					case 4:
						Intent xIt = new Intent();
						xIt.setClass(this, Room_Pay_Xiaomi.class);
						startActivity(xIt);
						break;
					default:
						break;
					}

				}
				break;
			default:
				break;
			}
		}
		// Reached on every path, so this screen never stays open.
		setResult(RESULT_OK);
		finish();
	}
}
