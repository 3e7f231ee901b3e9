/*
 * Shows a web page in a WebView and lets the page call back into the app through
 * AnnoucementJavaScriptInterface, exposed under the name "annoucement". The page is the "url"
 * extra, or a fixed address when none is given. The bridge methods share url, roomId, needReload
 * and loginChecker with this activity. When a bridge call opens another screen it sets needReload,
 * and onResume then reloads url once. On destroy, a positive roomId with roomEntered set reopens
 * VideoRoom for that room.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.zalveren.vshow.R;

import vshow.login.LoginManager;

@SuppressLint("SetJavaScriptEnabled")
public class Annoucement extends BaseActivity {

	private Button backButton;
	private WebView webView;
	View waitingView;
	Activity activity;
	String url = "";
	boolean roomEntered = false;
	boolean needReload = false;
	LoginManager loginChecker;
	long roomId;

	/**
	 * This handler is passed to LoginManager in onCreate, and the bridge also uses it to post
	 * payment messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new AnnouncementHandler(this);

	/**
	 * Drops the sign and useridx that an earlier login appended to the end of url, so the next
	 * login appends its own in their place.
	 */
	static void prepareSignedUrl(Annoucement annoucement) {
		annoucement.url = annoucement.url.replaceFirst("[?&]sign=[^&]*&useridx=[^&]*$", "");
	}

	final void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public static void startWithUrl(Context context, String url) {
		startWithRoom(context, url, 0);
	}

	public static void startWithRoom(Context context, String url,
			int liveRoomId) {
		Intent intent = new Intent();
		intent.setClass(context, Annoucement.class);
		intent.putExtra("url", url);
		// The room id is only added when it is positive. If it is missing, getInt in onCreate
		// yields 0, so onDestroy never reopens a room.
		if (liveRoomId > 0) {
			intent.putExtra("roomidx", liveRoomId);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_browse);
		activity = this;
		this.backButton = (Button) findViewById(R.id.iv_title_left);
		this.webView = (WebView) findViewById(R.id.web);
		this.waitingView = findViewById(R.id.waiting);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings set = webView.getSettings();
		// Enable JavaScript
		set.setJavaScriptEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setSupportZoom(true);
		set.setBuiltInZoomControls(true);
		set.setSupportMultipleWindows(false);
		webView.addJavascriptInterface(new AnnoucementJavaScriptInterface(this),
				"annoucement");
		backButton.setOnClickListener(new AnnouncementCloseClickListener(this));
		webView.setWebViewClient(new AnnouncementWebViewClient(this));
		webView.setWebChromeClient(new JsAlertChromeClient());
		/* 添加回调函数 */
		webView.setDownloadListener(new AnnoucementDownloadListener(this));
		// Built before the page loads so that bridge calls from the first page can already use it.
		loginChecker = new LoginManager(this, handler);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			roomId = extras.getInt("roomidx");

		}
		// This covers a launch with no extras and a "url" extra that is null or empty.
		if (TextUtils.isEmpty(url)) {
			url = "http://api.live.example/phone/";
		}
		loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// This runs before super.onDestroy, while the activity can still start another screen.
		if (roomId > 0 && roomEntered) {
			VideoRoom.start(this, roomId);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The flag is cleared after the reload, so later resumes keep the page as it is.
		if (needReload) {
			loadUrl(url);
			needReload = false;
		}
		super.onResume();
	}

}
