/*
 * Password change screen where the user enters the old and new passwords, may unmask them with a
 * checkbox, and sends them through a PasswordChangeThread. The worker reports back with what 32769
 * for success or 32770 for failure with the error text. handleMessage hides the loading view and
 * shows the result. A user who is not logged in is sent away in onCreate.
 */
package vshow.activity.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalveren.vshow.R;

import vshow.activity.CommTitleActivity;
import vshow.login.UserSession;
import vshow.util.UiUtil;

/**
 * 密码修改
 */
public class PassWordEdit extends CommTitleActivity {
	
	/**
	 * Package-private, like userId, so that PasswordChangeThread can read them.
	 */
	EditText oldPassword = null;
	EditText newPassword = null;
	private CheckBox showCheck = null;
	long userId = 0;
	private Button sendButton = null;

	@Override
	protected final void initViews() {
		oldPassword = (EditText) findViewById(R.id.old_password);
		newPassword = (EditText) findViewById(R.id.new_password);
		showCheck = (CheckBox) findViewById(R.id.show_password);
		sendButton = (Button) findViewById(R.id.send_button);
		super.initViews();
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		showCheck.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
	}

	@Override
	protected final void handleMessage(Message msg) {
		hideLoading();
		switch (msg.what) {
		case 32769:
			oldPassword.setText("");
			newPassword.setText("");
			UiUtil.showLongToast(this, "修改密码成功,请记好您的新密码");
			// On success the fields are cleared and performClick runs leftButton's click handling
			// as if it were tapped.
			leftButton.performClick();
			break;
		case 32770:
			UiUtil.showLongToast(this, msg.obj.toString());
			break;
		}
	};

	@Override
	protected final void onLeftButtonClick(View view) {
		switch (view.getId()) {
		case R.id.show_password:
			// If the box is checked after the click, HideReturnsTransformationMethod shows the
			// text plainly; if it is unchecked, the mask returns. Both fields always share one
			// mode.
			boolean isChecked = showCheck.isChecked();
			boolean show = !isChecked;
			HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
			TransformationMethod transformation = show ? PasswordTransformationMethod.getInstance() : method1;
			oldPassword.setTransformationMethod(transformation);
			newPassword.setTransformationMethod(transformation);
			break;
		case R.id.send_button:
			int length1 = oldPassword.getText().toString().trim().length();
			int length2 = newPassword.getText().toString().trim().length();
			// A trimmed password under 5 characters in either field is refused: 'abcd' (4) fails
			// and 'abcde' (5) is sent.
			if (length1 < 5 || length2 < 5) {
				UiUtil.showLongToast(this, "密码长度应为5-10位");
			} else {
				showLoading("正在提交修改密码...");
				new PasswordChangeThread(this).start();
			}
			break;
		default:
			super.onLeftButtonClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleText(getString(R.string.edit_password));
		setContentView(R.layout.ac_passwordedit);
		super.onCreate(savedInstanceState);
		// The handler is set up before the login check. If no user is logged in, the screen
		// finishes and returns, leaving userId at 0.
		initHandler();
		if (!UserSession.isLoggedIn()) {
			UiUtil.showToast(PassWordEdit.this, R.string.not_login_tag);
			finish();
			return;
		}
		UserSession session = UserSession.getInstance();
		userId = session.getUser().idx;
	}
}
