/*
 * Feedback screen that checks the typed text and then sends it on a background FeedBackThread,
 * together with the QQ number, phone number, user id and a key built from device info. The worker
 * posts its outcome to the handler as what 1 for success or 0 for failure, with the toast text as
 * obj. handleMessage clears the fields on success, then hides the loading view and shows the text.
 * initHandler runs in onCreate so the handler exists before any submission can post.
 */
package vshow.activity.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import vshow.activity.CommTitleActivity;
import vshow.exception.NetworkException;
import vshow.login.UserSession;
import vshow.util.AppUtil;
import vshow.util.DeviceInfoCollector;
import vshow.util.UiUtil;

/**
 * 意见反馈
 */
public class FeedBack extends CommTitleActivity {
	
	private Button sendButton = null;
	private EditText contentEdit = null;
	private EditText qqEdit = null;
	private EditText telEdit = null;
	
	/**
	 * Stays 0 when no user is logged in, so feedback is sent with id 0.
	 */
	private long userId = 0;
	private String sessionKey = null;
	
	/**
	 * Runs on the worker thread. Every failure, network or other, becomes toast text instead of
	 * being thrown, so the handler always receives one message.
	 */
	protected final void submitFeedback() {
		String tip = null;
		
		boolean success = false;
		try {
			String advise = contentEdit.getText().toString().trim();
			String qq = qqEdit.getText().toString().trim();
			String tel = telEdit.getText().toString().trim();
			
			success = ApiUtils.sendAdvise(userId, advise, qq, tel, sessionKey);
			tip = success ? "提交反馈意见成功" : "提交反馈意见失败";
		} catch (NetworkException e) {
			tip = "网络原因提交反馈意见失败，请检查网络后重试";
		} catch (Exception e) {
			tip = "提交反馈意见失败";
		}
		
		handler.obtainMessage(success ? 1 : 0, tip).sendToTarget();
	}

	@Override
	protected final void initViews() {
		sendButton = (Button) findViewById(R.id.send_feedback_button);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		qqEdit = (EditText) findViewById(R.id.feedback_qq);
		telEdit = (EditText) findViewById(R.id.feedback_tel);
		super.initViews();
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		sendButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		// No break here: success falls through into case 0, which hides the loading view and shows
		// the toast for both outcomes.
		case 1:
			contentEdit.setText("");
			qqEdit.setText("");
			telEdit.setText("");
		case 0:
			hideLoading();
			UiUtil.showLongToast(this, (String) msg.obj);
			break;
		}
	};

	@Override
	protected final void onLeftButtonClick(View view) {
		switch (view.getId()) {
		case R.id.send_feedback_button:
			AppUtil.hideSoftKeyboard(this);
			// Trimmed content must be 10 to 200 characters, so 9 is refused, 10 and 200 pass, and
			// 201 is refused. The QQ number is required and the phone number is optional.
			if (contentEdit.getText().toString().trim().length() < 10) {
				UiUtil.showToast(this, "反馈内容不能小于10个字符");
			} else if (contentEdit.getText().toString().trim().length() > 200) {
				UiUtil.showToast(this, "反馈内容不能大于200个字符");
			} else if (TextUtils.isEmpty(qqEdit.getText().toString().trim())) {
				UiUtil.showToast(this, "QQ号必填");
			} else {
				showLoading("正在提交反馈意见...");
				new FeedBackThread(this).start();
			}
			break;
		default:
			super.onLeftButtonClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleText(getString(R.string.feedback));
		setContentView(R.layout.ac_feedback);
		
		super.onCreate(savedInstanceState);
		
		if (UserSession.isLoggedIn()) {
			UserSession session = UserSession.getInstance();
			userId = session.getUser().idx;
		}
		DeviceInfoCollector collector = new DeviceInfoCollector(this);
		// This key is collected from device info and passed as the session key argument of
		// sendAdvise.
		sessionKey = collector.collect();
		initHandler();
	}
}
