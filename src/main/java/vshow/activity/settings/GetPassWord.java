/*
 * Runs a three-screen password reset. The user enters a phone number and requests a verification
 * code, then types the six-character code, then chooses and confirms a new password that is sent
 * together with the phone and code. The current screen is held in step, and showStep swaps which
 * of the three layouts is visible, so the back button walks back through the same sequence before
 * closing the activity. Network calls run on separate thread classes that receive this activity
 * and a request string. Meanwhile a progress dialog is shown, which dismissProgress later closes,
 * and handler is the instance those helpers can post to.
 */
package vshow.activity.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vshow.util.UiUtil;

public class GetPassWord extends Activity implements View.OnClickListener{
	/**
	 * These codes are package-visible and sit beside handler for the helper classes in this
	 * package; nothing in this activity reads them.
	 */
	static int stepOneCode = 0x12;
	static int stepTwoCode = 0x13;
	private EditText phoneInput;
	EditText codeInput;
	private EditText newPasswordInput;
	private EditText ensurePasswordInput;
	Button sendCodeButton;
	private Button stepTwoButton;
	Button stepThreeButton;
	Button sendMsgButton;
	private Button backButton;
	private LinearLayout layoutOne;
	private LinearLayout layoutTwo;
	private LinearLayout layoutThree;
	private CheckBox showPasswordBox = null;
	
	/**
	 * Values are captured from the inputs at each step. phoneNumber and messageCode are kept so
	 * the final request can reuse them after their layouts have been hidden.
	 */
	private String phoneNumber,messageCode,confirmPassword;
	String newPassword;
	
	/**
	 * Index of the visible layout, 0 to 2. Only showStep writes it, and the back button reads it.
	 */
	private int step = 0;
	private ProgressDialog progressDialog = null;

	public Handler handler = new GetPassWordHandler(this);

	/**
	 * Trims the phone field into phoneNumber and accepts only 11 digits that start with 1 and
	 * whose second digit is 3, 4, 5, 7, 8 or 9. For example, 13812345678 passes, while 12812345678
	 * fails on its second digit and shows a toast. phoneNumber is stored even when the check
	 * fails.
	 */
	private boolean validatePhone() {

		boolean result = true;
		phoneNumber = phoneInput.getText().toString().trim();
		Pattern pattern = Pattern.compile("^1[345789][0-9]{9}$");
		Matcher matcher = pattern.matcher(phoneNumber);
		if (!matcher.matches()) {
			result = false;
			UiUtil.showToast(this, "请输入正确的手机号码");
		}
		return result;
	}

	/**
	 * Shows the progress dialog first so dismissProgress has something to close. It then builds
	 * the code request from the validated phone number, which holds only digits and needs no
	 * escaping, and starts the send thread.
	 */
	private void sendCode() {
		progressDialog = ApiUtils.showProgressDialog(GetPassWord.this, "正在验证手机号...");
		String requestAsString = (new StringBuilder("http://service.example/phone/SendMessage_notlogin.ashx?tel=").append(phoneNumber).toString());
		(new GetPassWordSendCodeThread(this,  requestAsString)).start();
		
	}

	/** Starts the thread that resets the send button with the "resend" label. */
	static void startResendThread(GetPassWord word) {
		// The button handed to the resend helper is sendMsgButton (btn_sendmsg), not
		// sendCodeButton (step_one).
		new GetPassWordResendThread(word.sendMsgButton, "重新发送").start();
	}

	/** URL-encodes a query parameter value. */
	private static String encode(String value) {
		// A value such as "a b&c" becomes "a+b%26c", so an ampersand in a password cannot split
		// the query. Every Java platform must support UTF-8, so the fallback that returns the raw
		// value is not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException exception) {
			return value;
		}
	}

	/**
	 * With no dialog open this does nothing. The field is cleared only after dismiss returns, so
	 * if dismiss throws, the reference stays and the exception is only printed.
	 */
	final void dismissProgress() {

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

	/**
	 * A value outside 0 to 2 still updates step but leaves every layout as it was.
	 */
	public final void showStep(int whichStep) {

		step = whichStep;
		switch (whichStep) {
			case 0: {
				layoutOne.setVisibility(View.VISIBLE);
				layoutTwo.setVisibility(View.GONE);
				layoutThree.setVisibility(View.GONE);
				return;
			}
			case 1: {
				layoutOne.setVisibility(View.GONE);
				layoutTwo.setVisibility(View.VISIBLE);
				layoutThree.setVisibility(View.GONE);
				return;
			}
			case 2: {
				layoutOne.setVisibility(View.GONE);
				layoutTwo.setVisibility(View.GONE);
				layoutThree.setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	public void onClick(View view) {

		// Both step_one and btn_sendmsg lead to the same send path below.
		switch (view.getId()) {
			case R.id.btn_back:
                // Back moves one screen back, from 2 to 1 and from 1 to 0, and only screen 0
                // closes the activity. Every case returns, so control never falls into the next
                // button's case.
                switch (step) {
                    default:
                        return;
                    case 0: {
                        finish();
                        return;
                    }
                    case 1: {
                        showStep(0);
                        return;
                    }
                    case 2: {
                        showStep(1);
                        return;
                    }
                }
            case R.id.step_one:
            case R.id.btn_sendmsg:
                if (validatePhone()) {
                    sendCode();
                    // sendCodeButton is disabled only after validation passes, so a bad number
                    // leaves it clickable for another try.
                    sendCodeButton.setEnabled(false);
                }
                return;

            case R.id.step_two:
                boolean result = true;
                messageCode = codeInput.getText().toString().trim();
                // Only the length is checked here: exactly six characters after trimming, so
                // "12345" is rejected. The code reaches the server only with the final reset
                // request.
                if (messageCode == null || "".equals(messageCode)
                        || messageCode.length() != 6) {
                    UiUtil.showToast(this, "验证码不能为空或不符合规则");
                    result = false;
                }
                if (result) {
                    showStep(2);
                }
                return;

            case R.id.step_three:
//			处理输入密码
                result = true;
                newPassword = newPasswordInput.getText().toString().trim();
                confirmPassword = ensurePasswordInput.getText().toString().trim();
                // Length is counted after trimming and must be 5 to 10 inclusive: "abcd" fails,
                // "abcde" passes. Both checks run even after the first fails, so a short,
                // mismatched password shows two toasts.
                if (newPassword == null || "".equals(newPassword)
                        || newPassword.length() < 5 || newPassword.length() > 10) {
                    UiUtil.showToast(this, "密码长度必须在5至10之间");
                    result = false;
                }
                if (confirmPassword == null || !confirmPassword.equals(newPassword)) {
                    UiUtil.showToast(this, "两次密码输入不一致");
                    result = false;
                }

                if (result) {
                    progressDialog = ApiUtils.showProgressDialog(GetPassWord.this, "正在修改密码，请稍候...");
                    // Only the new password is URL-encoded. The phone holds only digits after the
                    // earlier check, and the code is appended as typed.
                    String requestAsString = (new StringBuilder("http://service.example/phone/FindPassword.ashx?tel="))
                            .append(phoneNumber).append("&code=")
                            .append(messageCode).append("&newPWD=")
                            .append(encode(newPassword)).toString();
                    (new FindPasswordThread(this, requestAsString)).start();
                    // Disabled so the same reset is not submitted again while the thread runs.
                    stepThreeButton.setEnabled(false);
                }
                return;
            case R.id.show_password:
                // A CheckBox toggles before its click listener runs, so a checked box selects
                // HideReturnsTransformationMethod and the text shows. An unchecked box selects
                // PasswordTransformationMethod, which masks the text. Both password fields always
                // switch together.
                boolean isShow = false;
                if (!showPasswordBox.isChecked()) {
                    isShow = true;
                }
                TransformationMethod method = HideReturnsTransformationMethod
                        .getInstance();
                if (isShow) {
                    method = PasswordTransformationMethod.getInstance();
                }
                newPasswordInput.setTransformationMethod(method);
                ensurePasswordInput.setTransformationMethod(method);
                return;
        }
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Every id looked up here must exist in get_password, because the listeners below are set
		// without null checks and a missing view would throw.
		setContentView(R.layout.get_password);
		super.onCreate(savedInstanceState);
		phoneInput = (EditText) findViewById(R.id.phone_number);
		codeInput = (EditText) findViewById(R.id.message_code);
		showPasswordBox = (CheckBox) findViewById(R.id.show_password);
		newPasswordInput = (EditText) findViewById(R.id.new_password);
		ensurePasswordInput = (EditText) findViewById(R.id.ensure_password);
		sendCodeButton = (Button) findViewById(R.id.step_one);
		stepTwoButton = (Button) findViewById(R.id.step_two);
		stepThreeButton = (Button) findViewById(R.id.step_three);
		sendMsgButton = (Button) findViewById(R.id.btn_sendmsg);
		backButton = (Button) findViewById(R.id.btn_back);
		layoutOne = (LinearLayout) findViewById(R.id.layout_one);
		layoutTwo = (LinearLayout) findViewById(R.id.layout_two);
		layoutThree = (LinearLayout) findViewById(R.id.layout_three);
		sendCodeButton.setOnClickListener(this);
		stepTwoButton.setOnClickListener(this);
		stepThreeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendMsgButton.setOnClickListener(this);
		showPasswordBox.setOnClickListener(this);
	}

}
