/*
 * Screen shown after registration succeeds. It fills the nickname and number of the user held in
 * UserSession, listens for gender changes, and leaves through goNext or the close listener.
 * sourceType, read from the Intent, decides the main button's label and whether goNext opens Task
 * before finishing: 1 means the reward path and any other value the home path.
 */
package vshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.entity.User;
import vshow.login.LoginManager;
import vshow.login.UserSession;

/**
 * 注册成功界面
 * 
 */
public class RegistOk extends BaseActivity {

	private Button backButton;
	private Button hallButton;
	private TextView usernameText;
	private TextView loginNameText;
	private TextView titleText;
	private RadioGroup sexGroup;
	User user;
	LoginManager helper;
	int sourceType = 0;
	/**
	 * Built when the field is initialised, so it exists before onCreate passes it to LoginManager.
	 */
	private Handler handler = new RegistOkHandler(RegistOk.this);

	// 保存用户信息后关闭界面，来源为1时进入任务界面
	static void goNext(RegistOk ok) {
		// The user is saved through LoginManager before any navigation. user is whatever
		// UserSession returned in onCreate and may be null.
		ok.helper.saveVgirlUser(ok.user);
		// Only sourceType 1 opens Task; in every case this screen then finishes.
		if (ok.sourceType == 1) {
			ok.startActivity(new Intent(ok, Task.class));
		}
		ok.finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_ok);
		sourceType = RegistOk.this.getIntent().getIntExtra("sourceType", 0);

		backButton = (Button) findViewById(R.id.regist_backbutton);// 返回按钮
		hallButton = (Button) findViewById(R.id.go_hall);// 去大厅按钮
		if (sourceType == 1) {
			hallButton.setText("去领取奖励");
		} else {
			hallButton.setText(R.string.go_home);
		}
		usernameText = (TextView) findViewById(R.id.username);// 用户的昵称
		loginNameText = (TextView) findViewById(R.id.login_name);// 用户ID
		sexGroup = (RadioGroup) findViewById(R.id.radioGroup_sex_id);// 性别
		findViewById(R.id.boy_id);
		findViewById(R.id.girl_id);
		titleText = (TextView) findViewById(R.id.title_name);// 修改标题中登陆为注册成功
		helper = new LoginManager(RegistOk.this, handler);
		titleText.setText(R.string.regist_success);
		// The labels are filled only when a user exists with a non-empty nickname; otherwise the
		// layout's own text stays.
		user = UserSession.getInstance().getUser();// 获取用户属性类
		if (user != null && !TextUtils.isEmpty(user.nickname)) {
			// 显示用、用户昵称，ID
			usernameText.setText(user.nickname);
			loginNameText.setText(String.valueOf(user.cno));
		}
		hallButton.setOnClickListener(new RegistOkRetryListener(RegistOk.this));
		backButton.setOnClickListener(new RegistOkCloseListener(RegistOk.this));
		sexGroup.setOnCheckedChangeListener(new GenderChangeListener(RegistOk.this));// 添加监听器。监听性别变化

	}

}
