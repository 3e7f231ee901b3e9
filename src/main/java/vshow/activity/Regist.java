/*
 * Registration screen that collects an account name and password, checks their lengths and, on a
 * valid submit, shows a loading dialog and starts a RegistRequestThread. The static helpers take
 * the activity as an argument so that the listener, handler and thread classes can reach its
 * fields. checkUsername posts its failure text to the same RegistResultHandler that LoginManager
 * is given. Activity results are forwarded to that LoginManager.
 */
package vshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.account.AccountApi;
import vshow.exception.NetworkException;
import vshow.login.LoginManager;
import vshow.util.UiUtil;
import vshow.view.LoadingDialog;

public class Regist extends BaseActivity{
	
	EditText accountInput,passwordInput;
	private Button registButton,backButton;
	private CheckBox showPasswordBox;
	TextView accountWarnCount,passwordWarnCount;
	ImageView accountWarnIcon,passwordWarnIcon;
	String userName,password;
	LoginManager helper;
	int sourceType = 0;
	LoadingDialog progressDialog = null;
	long lastTime = 0;

	/**
	 * Built when the field is initialised, so it exists before onCreate hands it to LoginManager
	 * and before checkUsername posts to it.
	 */
	private Handler handler = new RegistResultHandler(Regist.this);
	
	/**
	 * Returns true only when AccountApi replies exactly "success". Any other reply, or a
	 * NetworkException, posts a message to the handler and returns false.
	 */
	final boolean checkUsername() {	//判读用户名是否可用
		boolean success = false;
		try {
			if (!AccountApi.getInstance().checkUserId(userName).equals("success")) {
				handler.obtainMessage(100010, "该用户名已经被注册!").sendToTarget();
			} else {
				success = true;
			}
		} catch (NetworkException e) {
			e.printStackTrace();
			handler.obtainMessage(100010, "注册失败，网络异常！").sendToTarget();
		}
		return success;
	}

	/**
	 * Dropping the reference makes the next valid submit build a new LoadingDialog instead of
	 * reusing this one.
	 */
	static void clearProgressDialog(Regist regist) {
		regist.progressDialog = null;
	}

	// 校验输入，通过后显示进度框并开始注册
	static void submitRegist(Regist regist) {
		boolean valid = false;
		// The trimmed text is stored for the request. The length checks below measure the raw
		// EditText content, so leading and trailing spaces count toward the limits.
		regist.userName = regist.accountInput.getText().toString().trim();
		regist.password = regist.passwordInput.getText().toString().trim();
		// The account must be 5 to 10 characters inclusive: 4 shows account_warn and 11 shows
		// account_warn_more. The password only needs at least 5, with no upper limit here. The
		// checks stop at the first failure, so at most one toast appears.
		if (regist.accountInput.length() < 5) {
			UiUtil.showToast(regist, R.string.account_warn);
		} else if (regist.accountInput.length() > 10) {
			UiUtil.showToast(regist, R.string.account_warn_more);
		} else if (regist.passwordInput.length() < 5) {
			UiUtil.showToast(regist, R.string.password_warn);
		} else {
			valid = true;
		}
		if (valid) {
			// The dialog is created once and then reused across submits until clearProgressDialog
			// clears it.
			if (regist.progressDialog == null) {
				regist.progressDialog = new LoadingDialog(regist, "正在注册");
			}
			regist.progressDialog.dialog.show();
			// Every valid submit starts a new RegistRequestThread.
			new RegistRequestThread(regist).start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the LoginManager built in onCreate, so it can finish any flow it
		// started with this activity.
		if(helper != null){
			helper.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_regist);
		// sourceType stays 0 when the launching Intent carries no such extra.
		sourceType = Regist.this.getIntent().getIntExtra("sourceType", 0);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_regist);
		registButton = (Button)findViewById(R.id.regist_button);
		backButton = (Button)findViewById(R.id.btn_back);
		accountInput = (EditText)findViewById(R.id.login_account);
		passwordInput = (EditText)findViewById(R.id.login_password);
		showPasswordBox = (CheckBox)findViewById(R.id.show_password);
		accountWarnIcon = (ImageView)findViewById(R.id.warn_account);
		passwordWarnIcon = (ImageView)findViewById(R.id.warn_psd);
		accountWarnCount = (TextView)findViewById(R.id.warn_accountnum);
		passwordWarnCount = (TextView)findViewById(R.id.warn_psdnum);

		registButton.setOnClickListener(new RegistSubmitListener(Regist.this));
		backButton.setOnClickListener(new RegistDoneListener(Regist.this));
		showPasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(Regist.this));
		
		accountInput.addTextChangedListener(new RegistFirstFieldWatcher(Regist.this));
		accountInput.setOnFocusChangeListener(new RegistFirstFieldFocusListener(Regist.this));
		passwordInput.setOnFocusChangeListener(new RegistSecondFieldFocusListener(Regist.this));
		passwordInput.addTextChangedListener(new RegistSecondFieldWatcher(Regist.this));
		// LoginManager is built last and shares the handler that receives registration messages.
		helper = new LoginManager(Regist.this, handler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Back closes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
