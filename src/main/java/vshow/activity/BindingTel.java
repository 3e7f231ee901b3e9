/*
 * Binds a phone number to the logged-in user in two server calls. requestCode asks the server to
 * text a code to tel, and bindTel sends tel with the code back. The user id and sign are read once
 * from UserSession in onCreate. An SMS receiver registered in onCreate lets SmsReceiver see
 * incoming texts, and extractCode pulls a six-digit code out of a message body. A Timer and
 * TimerTask pair drive the countdown, and stopTimer tears that pair down.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.zalveren.vshow.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vshow.account.DownloadTask;
import vshow.entity.User;
import vshow.login.UserSession;

public class BindingTel extends BaseActivity {

	private Button backButton;
	Button bindButton;
	Button sendCodeButton;
	EditText telEdit;
	EditText codeEdit;
	int countdown;
	private long userId;
	private String sign;
	String tel;
	String code;
	String adUrl;
	TimerTask countdownTask;
	Timer countdownTimer;
	/**
	 * The lookarounds need exactly six digits with no digit on either side. "code 123456." matches
	 * "123456", while "1234567" gives no match.
	 */
	String codePattern = "(?<!\\d)\\d{6}(?!\\d)";
	ProgressDialog progressDialog = null;
	String smsCode = "";

	@SuppressLint("HandlerLeak")
	Handler handler = new BindingHandler(this);

	final String requestCode() {
		// tel is appended without encoding. Any failure returns an empty string.
		String urlString = "http://api.live.example/phone/sendmessage.ashx?useridx="
				+ userId + "&tel=" + tel + "&sign=" + sign;
		String result = "";
		try {
			result = DownloadTask.fetchText(urlString);
		} catch (Exception e) {
		}
		return result;
	}

	// Returns the first six-digit code found in the message, or null
	final String extractCode(String body) {
		// A null or empty body returns null without running the pattern.
		if (!TextUtils.isEmpty(body)) {
			Matcher matcher = Pattern.compile(codePattern).matcher(body);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	final void stopTimer() {
		// Both are cancelled and set to null. A cancelled java.util.Timer cannot take new tasks,
		// so the next countdown has to build a new pair, and repeated calls do nothing.
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	final String bindTel() {
		String urlString = "http://api.live.example/phone/bindingtel.ashx?useridx="
				+ userId + "&tel=" + tel + "&code=" + code + "&sign=" + sign;
		String result = "";
		try {
			result = DownloadTask.fetchText(urlString);
		} catch (Exception e) {
		}
		return result;
	}

	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_binding);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// adurl is the address of the page that opened this screen, passed by
			// Annoucement.bindingTel.
			adUrl = extras.getString("adurl");
		}
		this.backButton = (Button) findViewById(R.id.btn_back);
		this.bindButton = (Button) findViewById(R.id.btn_binding);
		this.sendCodeButton = (Button) findViewById(R.id.btn_sendmsg);
		this.telEdit = (EditText) findViewById(R.id.txt_telephone);
		this.codeEdit = (EditText) findViewById(R.id.txt_number);
		this.sendCodeButton.setText("发送验证码");
		UserSession.getInstance();
		User user = UserSession.getUser();
		this.userId = user.idx;
		this.sign = user.sign;
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Integer.MAX_VALUE gives this receiver the highest priority among receivers of
		// SMS_RECEIVED.
		smsFilter.setPriority(Integer.MAX_VALUE);// 设置最高优先级
		smsReceiver = new SmsReceiver(this);
		registerReceiver(smsReceiver, smsFilter);
		backButton.setOnClickListener(new BindingFinishListener(this));
		this.sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
		this.bindButton.setOnClickListener(new BindClickListener(this));
	}

	private BroadcastReceiver smsReceiver;
	private IntentFilter smsFilter;
	String smsBody;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver in onCreate.
		unregisterReceiver(smsReceiver);
	}

}
