/*
 * Common base for screens: each lifecycle step calls the framework's own first, then updates the
 * app's activity list or the analytics session.
 */
package vshow.activity;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import vshow.global.MyApplication;

/**
 * Base of the app's plain screens. Registers each screen in MyApplication.activities while it
 * lives (MessageActivity reads that list to tell a cold start) and reports resume/pause to the
 * analytics agent, as Home does by hand.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added after super.onCreate and removed in onDestroy, so the list holds exactly the
		// screens created and not yet destroyed.
		MyApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
