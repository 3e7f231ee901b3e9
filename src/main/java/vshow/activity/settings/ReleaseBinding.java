/*
 * Unbinds a phone number from the logged-in user in two actions. The user first requests a
 * verification code for a phone number, then submits the six-character code. The release request
 * carries that phone, the code, and the session user's idx and sign. Both requests run on separate
 * thread classes given this activity and a request string, with a progress dialog shown meanwhile
 * and cleared through dismissProgress.
 */
package vshow.activity.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vshow.entity.User;
import vshow.login.UserSession;
import vshow.util.UiUtil;

public class ReleaseBinding extends Activity implements View.OnClickListener {
	static int stepOneCode = 0x12;
	static int stepTwoCode = 0x13;
	EditText codeInput;
	private EditText phoneInput;
	private Button confirmButton;
	Button sendCodeButton;
	private Button backButton;
	private User userInfo;

	private ProgressDialog progressDialog = null;

	public Handler handler = new ReleaseBindingHandler(this);

	private String phoneNumber, messageCode;

	/** Starts the thread that resets the send button with the "resend" label. */
	static void startResendThread(ReleaseBinding binding) {
		// The button handed over is btn_sendmsg, the only send button on this screen.
		new ReleaseBindingResendThread(binding.sendCodeButton, "重新发送").start();
	}

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.release_binding);
		super.onCreate(savedInstanceState);
		UserSession.getInstance();
		// The user is read once at creation; if it is null, the confirm button later sends
		// nothing.
		userInfo = UserSession.getUser();
		codeInput = (EditText) findViewById(R.id.message_code);
		confirmButton = (Button) findViewById(R.id.step_ok);
		sendCodeButton = (Button) findViewById(R.id.btn_sendmsg);
		backButton = (Button) findViewById(R.id.btn_back);
		phoneInput = (EditText) findViewById(R.id.phone_number);
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	final void dismissProgress() {

		// With no dialog there is nothing to do. If dismiss fails, the reference is kept and the
		// error is only printed.
		if (progressDialog == null) {
			return;
		}
		try {
			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
	}

	public void onClick(View view) {

		switch (view.getId()) {
		default:
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sendmsg:
			boolean result = true;
			// Same rule as the reset screen: 11 digits, starting with 1, with a second digit of 3,
			// 4, 5, 7, 8 or 9. phoneNumber is saved here and reused by step_ok.
			phoneNumber = phoneInput.getText().toString().trim();
			Pattern pattern = Pattern.compile("^1[345789][0-9]{9}$");
			Matcher matcher = pattern.matcher(phoneNumber);
			if (!matcher.matches()) {
				result = false;
				UiUtil.showToast(this, "请输入正确的手机号码");
			}
			if (result) {
				progressDialog = ApiUtils.showProgressDialog(ReleaseBinding.this, "正在发送验证码...");
				String requestAsString = (new StringBuilder("http://service.example/phone/SendMessage_notlogin.ashx?tel="))
						.append(phoneNumber).toString();
				(new ReleaseBindingSendCodeThread(this, requestAsString)).start();
			}
			break;

		case R.id.step_ok:
			boolean result1 = true;
			// Six characters after trimming are required. A failed check shows a toast, while a
			// missing session user silently skips the request.
			messageCode = codeInput.getText().toString().trim();
			if (messageCode == null || "".equals(messageCode)
					|| messageCode.length() != 6) {
				UiUtil.showToast(this, "验证码不能为空或不符合规则");
				result1 = false;
			}

			if (result1 && userInfo != null) {
				progressDialog = ApiUtils.showProgressDialog(ReleaseBinding.this, "正在解除绑定，请稍候...");
				String requestAsString = new StringBuilder(
						"http://service.example/phone/ReleaseBind.ashx?&tel=")
						.append(phoneNumber).append("&code=")
						.append(messageCode).append("&useridx=")
						.append(userInfo.idx).append("&sign=")
						.append(userInfo.sign).toString();
				(new ReleaseBindThread(this, requestAsString)).start();
			}

			break;
		}
	}

}
