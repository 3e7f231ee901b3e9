/*
 * Shows a paged guide once per app version, then opens Home with the incoming intent. onCreate
 * goes straight to goHome when the version-specific preference is false. Otherwise initViews wires
 * the pager, the page indicators and the two buttons, and onValue keeps exactly one indicator
 * enabled as pages change.
 */
package vshow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.callback2.IntCallback;
import vshow.global.MyApplication;
import vshow.util.AppUtil;
import vshow.view.ScrollLayout;

//新功能介绍页面
public class Start_Guide extends BaseActivity implements IntCallback {
	private ScrollLayout scrollLayout;
	private int currentIndex = 0;
	SharedPreferences prefs = null;
	/**
	 * The version name is appended in onCreate, so each new version reads a fresh key that
	 * defaults to true and shows the guide again.
	 */
	String guideKey = "SHOW_START_GUIDE_KEY_";
	private ImageView[] indicators = null;
	private int pageCount = 0;
	private LinearLayout indicatorLayout = null;
	private Button startButton = null;
	private RelativeLayout startLayout = null;
	private TextView welcomeText = null;

	private void initViews() {
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		welcomeText = (TextView) findViewById(R.id.ChannelWelcome);
		indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
		startButton = (Button) findViewById(R.id.startBtn);
		startLayout = (RelativeLayout) findViewById(R.id.startLayout);
		// indicatorLayout must hold at least as many ImageView children as the pager has pages,
		// one per page in the same order.
		pageCount = scrollLayout.getChildCount();
		indicators = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++) {
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			indicators[i].setEnabled(false);
			indicators[i].setTag(Integer.valueOf(i));
		}
		indicators[currentIndex].setEnabled(true);
		scrollLayout.setPageChangeListener(this);
		startButton.setOnClickListener(new GuideDismissListener(this));
		startLayout.setOnClickListener(new GuideSkipListener(this));
	}

	/**
	 * Reuses the incoming intent, so extras such as idx reach Home.
	 */
	final void goHome() {
		Intent intent = getIntent();
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(this, Home.class);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onValue(int value) {
		// Ignores out-of-range pages and the current page. With three pages, a value of 3 or -1
		// does nothing, and a value of 1 disables indicator 0 and enables indicator 1.
		if (value >= 0 && value <= scrollLayout.getChildCount() - 1
				&& currentIndex != value) {
			indicators[currentIndex].setEnabled(false);
			indicators[value].setEnabled(true);
			currentIndex = value;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_start_guide);
		prefs = getSharedPreferences(MyApplication.configName,
				Context.MODE_PRIVATE);

		/* 判断引导页面是否显示 */
		guideKey += AppUtil.getVersionName((Context) this);
		if (!prefs.getBoolean(guideKey, true)) {
			goHome();
			return;
		}

		initViews();

		// 特殊渠道的欢迎画面
		if (MyApplication.channel.equals("169")) {
			welcomeText.setVisibility(View.VISIBLE);
		}
	}
}
