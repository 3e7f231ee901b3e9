/*
 * Runs the password login screen: it validates the account and password fields, hands the trimmed
 * values to LoginManager and gets its results on a LoginHandler. Other screens open it through
 * start, which keeps the caller's handler in a static field until clearLoginState drops it. Two
 * text tabs switch the login method and are highlighted by selectTab, and a scroll indicator's
 * width comes from the screen width. Activity results are forwarded to LoginManager.
 */
package vshow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

import vshow.entity.ThirdPartyAccount;
import vshow.login.LoginManager;
import vshow.util.UiUtil;
import vshow.view.LoadingDialog;

public class Login extends BaseActivity {

	EditText accountEdit;
	EditText passwordEdit;
	TextView accountWarnText;
	TextView passwordWarnText;
	ImageView accountWarnIcon;
	ImageView passwordWarnIcon;

	private Button loginButton;
	private View qqButton;
	private View sinaButton;
	private Button backButton;
    private Button rightButton;
	static String firstLaunchKey = "ISFIRST_KEY";
	/**
	 * Static, so it belongs to the class rather than to one screen; set by start and cleared by
	 * clearLoginState.
	 */
	static Handler callbackHandler;
	SharedPreferences prefs;

	String account;
	String password;

	LoadingDialog loadingDialog = null;
	LoginManager loginManager;

	long lastPressTime = 0;

	/**
	 * The dialog is created only once, so the message is used only on that first call. After
	 * clearLoadingDialog, the next call builds a new dialog with the new message.
	 */
	protected final void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, message);
		}
		loadingDialog.dialog.show();
	}

	private Handler handler = new LoginHandler(this);

	public static void start(Context context, Handler h) {
		callbackHandler = h;
		Intent it = new Intent();
		it.setClass(context, Login.class);
		context.startActivity(it);
	}

	/**
	 * Drops the caller's handler kept by start, so a failed login notifies no one later.
	 */
	static void clearLoginState(Login login) {
		callbackHandler = null;
	}

	void clearLoadingDialog() {
		loadingDialog = null;
	}

	// 高亮选中的登录方式标签
	void selectTab(int index) {
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setTextColor(
					Color.parseColor(index == i ? "#ff8932" : "#999999"));
		}
	}

	void openRegister() {
		// Reuses this screen's intent, so any extras it carries also reach the registration
		// screen.
		Intent it = getIntent();
		it.setClass(this, Regist.class);
		startActivity(it);
	}

	/**
	 * Each field needs at least 5 characters. The account is checked first and only one toast is
	 * shown. Length is measured before trimming, so "abcd " passes here but is sent as "abcd".
	 */
	boolean checkInput() {
		boolean valid = false;
		if (accountEdit.length() < 5) {
			UiUtil.showToast(this, R.string.account_warn);
		} else if (passwordEdit.length() < 5) {
			UiUtil.showToast(this, R.string.password_warn);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Stores the trimmed values in fields before sending them; the outcome arrives later on
	 * handler.
	 */
	void doLogin() {
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		ThirdPartyAccount info = new ThirdPartyAccount(account, password);
		loginManager.loginWithPassword(info);
	}

	List<TextView> tabViews = null;
	ImageView scrollImage;
	int scrollWidth;
	private int screenWidth;
	int tabIndex;
	int selectedTab = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Skipped when loginManager is null; otherwise the result is forwarded to it.
		if (loginManager != null) {
			loginManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_login);
		backButton = (Button) findViewById(R.id.btn_back);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setVisibility(View.VISIBLE);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login_button);
		accountWarnIcon = (ImageView) findViewById(R.id.warn_account);
		passwordWarnIcon = (ImageView) findViewById(R.id.warn_psd);
		accountWarnText = (TextView) findViewById(R.id.warn_accountnum);
		passwordWarnText = (TextView) findViewById(R.id.warn_psdnum);
		qqButton = findViewById(R.id.qq);
		sinaButton = findViewById(R.id.sina);
		DisplayMetrics display = new DisplayMetrics();// 屏幕信息类
		Display disp = getWindowManager().getDefaultDisplay();
		disp.getMetrics(display);
		int dw = display.widthPixels;
		screenWidth = dw;
		scrollImage = (ImageView) findViewById(R.id.scrollImg);
		// Half the screen width minus 2.5, truncated: a 720-pixel screen gives 357. The indicator
		// then gets 357 - 357/2 = 357 - 178 = 179 in integer division.
		scrollWidth = (int) (dw / 2.0 - 2.5);
		LayoutParams lp = scrollImage.getLayoutParams();
		lp.width = scrollWidth - scrollWidth / 2;
		tabViews = new ArrayList<TextView>();
		tabViews.add((TextView)(findViewById(R.id.vshow_txt_namelogin)));
		tabViews.add((TextView)(findViewById(R.id.vshow_txt_idlogin)));
		// Each tab's listener receives its own index, and the same index is stored as the view's
		// tag.
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setOnClickListener(new LoginTabClickListener(this, i));
			tabViews.get(i).setTag(i);
		}

		backButton.setOnClickListener(new LoginFinishClickListener(this));
		
		rightButton.setOnClickListener(new LoginCloseClickListener(this));

		loginButton.setOnClickListener(new LoginSubmitClickListener(this));

		accountEdit.addTextChangedListener(new AccountTextWatcher(this));
		accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));

		passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));

		qqButton.setOnClickListener(new LoginRetryClickListener(this));

		sinaButton.setOnClickListener(new LoginThrottleClickListener(this));
		// Created after the listeners are bound, which is why onActivityResult checks it for null.
		loginManager = new LoginManager(this, handler);
	}
}
