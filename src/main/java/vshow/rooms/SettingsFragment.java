/*
 * Settings page of the main menu: it opens the individual settings screens, runs update checks,
 * and handles login and logout. An auto-registered user has AUTOREG_USER plus the version name set
 * and password version 0. For such a user, both changing the password and logging out first go
 * through a password dialog. The dialog's confirm listener starts PasswordModifyTask, whose reply
 * comes back through handler3 to PasswordHandler. preferences, exitDialog, exitDialogWindow,
 * titleBar and home are shared with those helper classes in this package.
 */
package vshow.rooms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.account.DownloadTask;
import vshow.activity.Home;
import vshow.activity.Login;
import vshow.activity.settings.About;
import vshow.activity.settings.FeedBack;
import vshow.activity.settings.GiftEffectSettings;
import vshow.activity.settings.MessageSetings;
import vshow.activity.settings.PassWordEdit;
import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.util.AppUtil;
import vshow.util.EncryptTools;
import vshow.util.UiUtil;
import vshow.util.UpdateManager;
import vshow.view.LoadingDialog;

/**
 * 设置界面.
 */
public final class SettingsFragment extends BaseTitleFragment {
    /**
	 * 创建输入密码对话框
	 * @param type 0：修改密码，1：点击退出按钮跳转到
	 * */
	private void showAutoRegDialog(int type) {
		// type matters only on the dialog path, where it is passed to the confirm listener;
		// otherwise the session is cleared regardless of type.
		Boolean isFirst;
		preferences = getActivity().getSharedPreferences(
				MyApplication.configName, Context.MODE_PRIVATE);

		// 读取是否为自动注册用户
		isFirst = preferences.getBoolean(
				"AUTOREG_USER" + AppUtil.getVersionName(getActivity()), false);

		// 判断是否是自动注册成功以及密码版本好为0
		if (UserSession.getInstance().getUser().pwdVersion == 0 && isFirst) {
			exitDialog = new Dialog(home,R.style.exit_dialog);
			exitDialog.show();
			// The window is kept so ExitPasswordClickListener can find the password field in it.
			exitDialogWindow = exitDialog.getWindow();
			exitDialogWindow.setContentView(R.layout.ac_autoreg_exit);
			ImageView viewClose = (ImageView) exitDialogWindow
					.findViewById(R.id.auto_reg_psdexit);
			Button btnOK = (Button) exitDialogWindow
					.findViewById(R.id.auto_reg_psdedit_btn);
			viewClose.setOnClickListener(new ExitDialogCancelListener(this));
			// 确定按钮点击事件
			btnOK.setOnClickListener(new ExitPasswordClickListener(this,type));

		} else {
			// 退出登录
			UserSession.getInstance().clear();
			// After the session is cleared, the menu's user info is refreshed and item 0 is
			// selected.
			home.refreshUserInfo();
			home.selectMenuItem(0);
			
		}
	}

    /**
	 * 联网提交新密码
	 * @param password 新密码
	 * @return 服务器返回的结果，失败时为null
	 * */
	static String modifyPassword(String password) {
		// Blocking network call, made from PasswordModifyTask's background thread. The password
		// and device id are encrypted with EncryptTools, and the device signature is the device id
		// encrypted twice. Everything is appended to the query string, and the method returns the
		// response text, or null when fetchText throws.
		long useridx = UserSession.getInstance().getUser().idx;
		String sign = UserSession.getInstance().getUser().sign;
		String newpwd = EncryptTools.encrypt(password,
				"YOUR_ENCRYPT_KEY");
		String deid = EncryptTools.encrypt(MyApplication.deviceId,
				"YOUR_ENCRYPT_KEY");
		String devicesign = EncryptTools.encrypt(deid,"YOUR_ENCRYPT_KEY");
		String url = "http://api.service.example/phone/ModifyPWD.ashx?useridx="
				+ useridx + "&newpwd=" + newpwd + "&device=1&deviceid="
				+ MyApplication.deviceId + "&sign=" + sign + "&devicesign="
				+ devicesign+"&channel="+MyApplication.channel;
		try {
			return DownloadTask.fetchText(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}
    // 主页
	Home home = null;

	// 用户编辑密码layout
	private RelativeLayout editPasswordLayout = null;

	// 礼物特效设置layout
	private RelativeLayout gifEffectLayout = null;

	// 消息提示设置layout
	private RelativeLayout messageLayout = null;

	// 反馈layout
	private RelativeLayout feedbackLayout = null;

	// 检测更新layout
	private RelativeLayout checkVersionLayout = null;

	// 关于layout
	private RelativeLayout aboutLayout = null;

	// 登录按钮
	private Button loginButton = null;

	// 系统版本号
	private TextView sysVersionText = null;

	// 更新检测器
	private UpdateManager updateChecker = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setTitle("设置");
		setLayoutResId(R.layout.fm_settings);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void initTitleViews() {
		super.initTitleViews();
		home = (Home) getActivity();
		View view = getView();
		editPasswordLayout = (RelativeLayout) view
				.findViewById(R.id.settings_layout_editpasswrod);
		gifEffectLayout = (RelativeLayout) view
				.findViewById(R.id.settings_layout_setgifteffect);
		messageLayout = (RelativeLayout) view
				.findViewById(R.id.settings_layout_message);
		feedbackLayout = (RelativeLayout) view
				.findViewById(R.id.settings_layout_feedback);
		checkVersionLayout = (RelativeLayout) view
				.findViewById(R.id.settings_layout_checkver);
		aboutLayout = (RelativeLayout) view
				.findViewById(R.id.settings_layout_about);
		loginButton = (Button) view.findViewById(R.id.login_button);
		sysVersionText = (TextView) view.findViewById(R.id.settings_sysver);
		// Called here and in onResume, so the button text and the password row follow login
		// changes made on other screens.
		refreshLoginState();

	}

	@Override
	public final void onResume() {
		super.onResume();
		refreshLoginState();
	}

	@Override
	protected final void initListeners() {
		super.initListeners();

		View[] views = { editPasswordLayout, gifEffectLayout, messageLayout,
				feedbackLayout, checkVersionLayout, aboutLayout };

		// 注册监听
		loginButton.setOnClickListener(titleClickListener);
		setClickListeners(views);
		setTouchListeners(views);
	}

	@Override
	protected final void onViewClicked(View view) {
		switch (view.getId()) {
		// 点击标题栏左键隐藏主页
		case R.id.comm_title_left_button:
			home.toggleMenu();
			break;
		// 只有在登录成功的状态下，才能点击进入密码修改页面
		// （已经自动注册且还没有完成注册过程的用户也允许修改密码修改用户信息）
		case R.id.settings_layout_editpasswrod:
			if (UserSession.isLoggedIn()) {
				preferences = getActivity().getSharedPreferences(
						MyApplication.configName,
						Context.MODE_PRIVATE);

				// 读取是否为自动注册用户
				Boolean isFirst = preferences.getBoolean("AUTOREG_USER"
						+ AppUtil.getVersionName(getActivity()), false);
				int strOrigin = UserSession.getInstance().getUser().pwdVersion;
				// Auto-registered users without a password are sent to the dialog with type 0
				// instead of the edit screen.
				if (isFirst && strOrigin == 0) {
					showAutoRegDialog(0);
					return;
				}
				startActivity(new Intent(home, PassWordEdit.class));

			} else {
				UiUtil.showToast(getActivity(),
						R.string.not_login_tag);
			}

			break;
		// 点击进入设置礼物特效
		case R.id.settings_layout_setgifteffect:
			startActivity(new Intent(home, GiftEffectSettings.class));
			break;
		// 点击进入消息提示设置页面
		case R.id.settings_layout_message:
			startActivity(new Intent(home, MessageSetings.class));
			break;
		// 点击进入反馈页面
		case R.id.settings_layout_feedback:
			startActivity(new Intent(home, FeedBack.class));
			break;
		// 点击进入检测更新
		case R.id.settings_layout_checkver:
			// A new UpdateManager is created on every tap.
			updateChecker = new UpdateManager(getActivity(), null);
			updateChecker.startUpdateCheck();
			break;
		// 点击进入关于界面
		case R.id.settings_layout_about:
			startActivity(new Intent(home, About.class));
			break;

		// 点击进入登录界面
		case R.id.login_button:
			// When logged in, the button logs out, through the password dialog for auto-registered
			// users; otherwise it opens Login for a result under request code 18000.
			if (UserSession.isLoggedIn()) {
				showAutoRegDialog(1);
			} else {
				startActivityForResult(new Intent(home, Login.class), 18000);
			}

		default:
			break;
		}
	}

	/**
	 * 创建进度条
	 * */
	protected final void showProgress(String text) {
		// The loading dialog is created once and reused, so the text passed on later calls is not
		// applied.
		if (titleBar == null) {
			titleBar = new LoadingDialog(home, text);
		}
		titleBar.dialog.show();
	}

	/**
	 * 根据是否登录更新设置界面的内容状态
	 * */
	private void refreshLoginState() {
		if (loginButton != null) {
			boolean isLoggedIn = UserSession.isLoggedIn();

			if (!isLoggedIn) {
				loginButton.setText(R.string.login);

			} else {
				// The password row is hidden for logins whose type is not 1.
				if (UserSession.getInstance().getLogin().type != 1) {
					editPasswordLayout.setVisibility(android.view.View.GONE);
				}
				loginButton.setText(R.string.outlogin);
			}

			sysVersionText.setText(getString(R.string.sysver_title)
					+ AppUtil.getVersionName(getActivity()));
		}

	}

	// 配置文件对象
	SharedPreferences preferences;
	/**
	 * Password dialog created by showAutoRegDialog and closed by ExitDialogCancelListener or
	 * ExitPasswordClickListener.
	 */
	Dialog exitDialog;
	/**
	 * Window of exitDialog, holding the ac_autoreg_exit content.
	 */
	Window exitDialogWindow;

	/**
	 * 记录密码修改成功或失败时的handler
	 * */
	@SuppressLint("HandlerLeak")
	Handler handler3 = new PasswordHandler(this);

}
