/*
 * Runs the startup screen: it checks the saved login, starts an update check, and then opens the
 * guide screen, installs a downloaded update or exits the app. On the first onResume an
 * UpdateManager and a StartInitThread are created. Then either the shortcut dialog is shown or
 * message 6153 starts run() on a new thread. run() validates or clears the session and then starts
 * the update check. handleMessage maps each message code to one of these steps.
 */
package vshow.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.sina.weibo.sdk.a.a_2;
import com.zalveren.vshow.R;

import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.exception.NetworkException;
import vshow.global.MyApplication;
import vshow.login.LoginManager;
import vshow.login.UserSession;
import vshow.util.UpdateManager;

/**
 * 欢迎界面。
 * */
public class Start extends BaseActivity implements Runnable {

	Handler handler = null;
	private UpdateManager loadHelper = null;
	private TextView loadingText = null;
	/**
	 * Counts area messages that arrived empty; each one adds one and stores nothing.
	 */
	private int areaRetryCount = 0;
	SharedPreferences prefs = null;
	com.baidu.location.h locationClient;
	private LinearLayout footLayout;

	private void setLoadingText(String s) {
		loadingText.setText(s);
	}

	// 创建桌面快捷方式
	static void createShortcut(Start start) {
		try {
			// Broadcasts the launcher's install-shortcut action with a launch intent for this
			// activity's class, so the shortcut reopens this screen; duplicate is false. Any
			// exception is swallowed so startup goes on.
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra("android.intent.extra.shortcut.NAME", start.getString(R.string.app_name));
			shortcut.putExtra("duplicate", false);
			ComponentName component = new ComponentName(start.getPackageName(), start.getClass().getName());
			Intent launchIntent = new Intent("android.intent.action.MAIN").setComponent(component);
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			shortcut.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
			shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(start, 2130837564));
			start.sendBroadcast(shortcut);
		} catch (Exception e) {
		}
	}

	/**
	 * A non-null fileName installs that APK; null opens Start_Guide and finishes this screen, so
	 * back does not return here.
	 */
	private void navigateNext(String fileName) {
		if (fileName != null) {
			loadHelper.installApk(fileName);
		} else {
			Intent intent = getIntent();
			Intent next = new Intent(this, Start_Guide.class);
			if (intent != null) {
				// Only a non-zero room id is forwarded, under the extras MessageActivity reads
				// (NotificationService puts the room as "idx").
				long roomId = intent.getLongExtra("idx", 0L);
				if (roomId != 0) {
					next.putExtra("message_type", 100001);
					next.putExtra("idx", roomId);
				}
			}
			startActivity(next);
			finish();
		}
	}

	// 设置百度定位参数
	static void initLocation(Start start) {
		// Any exception while building or applying the option is printed and swallowed, so startup
		// continues.
		try {
			com.baidu.location.o mode = com.baidu.location.o.Hight_Accuracy;
			com.baidu.location.m option = new com.baidu.location.m();
			option.a(mode);
			option.a("bd09ll");
			option.a();
			option.d();
			option.a(true);
			option.b();
			start.locationClient.a(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes not listed below are passed to the update manager when it exists.
	 */
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100015:{
			String area = (String) msg.obj;
			// A null or empty area only counts a retry and returns. A non-empty area is saved
			// under pref_user_area_key with commit(), which writes synchronously, before the
			// application's locationClient is called.
			if (area == null || area.isEmpty()) {
				areaRetryCount++;
				return;
			}
			String key = "pref_user_area_key";
			if (areaRetryCount == 5) {
				if (area.isEmpty()) {
					area = "浙江";
				}
			}
			prefs.edit().putString(key, area).commit();
			MyApplication app = (MyApplication) this.getApplication();
			app.locationClient.c();
			break;}
		case 6144:
		case 6149:
			navigateNext(null);
			break;
		// When checkForUpdate() returns true, handling stops here and later update messages
		// decide; otherwise startup moves on as if there were no update.
		case 6145:
			if (loadHelper != null) {
				loadHelper.dismissCheckingDialog();
				if (loadHelper.checkForUpdate()) {
					break;
				}
			}
			navigateNext(null);
			break;
		// No action: run() posts 6151 when the saved login is still valid.
		case 6150:
		case 6151:
			break;
		// The update manager reads the message first, so isForceUpdate() reflects it; a forced
		// update exits and an optional one continues.
		case 6147:
			loadHelper.onUpdateMessage(msg);
			// 强制更新，则直接退出应用
			if (loadHelper.isForceUpdate()) {
				MyApplication.exitApp(this);
			} else {
				navigateNext(null);
			}
			break;
		case 6148:
			// 更新下载完成
			navigateNext(msg.obj.toString());
			break;
		// Shows msg.obj as a toast, such as the expired-login text from run(), before moving on.
		case 6152:
			vshow.util.UiUtil.showToast(this, msg.obj.toString());
			navigateNext(null);
			break;
		case 6153: {
			Thread thread = new Thread(this);
			thread.start();
			break;
		}
		default:
			if (loadHelper != null) {
				loadHelper.onUpdateMessage(msg);
			}
			break;
		}
	}

	@Override
	protected void finalize() {
		loadHelper = null;
		handler = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_start);
		footLayout = (LinearLayout) findViewById(R.id.wel_foot_linearlayout);
		loadingText = (TextView) findViewById(R.id.text_load);
		setLoadingText("进入大厅...");
		handler = new StartHandler(this);

		if (MyApplication.channel.equals("169")) {
			footLayout.setBackgroundResource(R.drawable.wel_foot_bg);
		} else if (MyApplication.channel.equals("1041")) {
			footLayout.setBackgroundResource(R.drawable.wel_foot_u51_bg);
		}

		prefs = getSharedPreferences(MyApplication.configName,
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loadHelper doubles as a first-run flag. While it is null, startup runs once; on later
		// resumes only a started install is handled.
		if (loadHelper == null) {
			loadHelper = new UpdateManager(this, handler);
			setLoadingText("进入大厅...");

			StartInitThread thread = new StartInitThread(this);
			thread.start();

			// 创建桌面快捷方式
			if (prefs.getBoolean("ADDSHORTCUT", true)) {
				StartDialogClickListener listener = new StartDialogClickListener(
						this);
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog
						.setMessage("创建快捷方式可以方便您启动"
								+ getString(R.string.app_name) + "，是否创建快捷方式?");
				alertDialog.setButton("是", listener);
				alertDialog.setButton2("否", listener);
				alertDialog.setCancelable(false);
				alertDialog.show();
			} else {
				handler.sendEmptyMessage(6153);
			}
		} else {
			if (loadHelper.isInstallStarted()) {
				// 强制更新，则退出应用
				if (loadHelper.isForceUpdate()) {
					MyApplication.exitApp(this);
				} else {
					navigateNext(null);
				}
			}
		}
	}

	/**
	 * Runs on a worker thread started by message 6153 and reports to the screen only through
	 * handler. Whatever the login check does, the update check starts at the end.
	 */
	@Override
	public void run() {
		try {
			new LoginManager(this, handler);// 加载用户信息
			if (UserSession.isLoggedIn()) {
				// 检查登录是否过期
				UserSession.getInstance();
				ThirdPartyAccount info = UserSession.getLogin();
				boolean valid = true;
				if (info == null) {
					Log.w("LoginManager", "检查有效期 LoginInfo is null.");
					valid = false;
				} else {
					// Validity by login type: 1 is always valid, 2 depends on a() of an a_2 built
					// from the stored token and expiry, and 3 depends on
					// LoginManager.isExpiresInValid. Any other type, or a null login, is invalid.
					switch (info.type) {
					case 1:
						break;
					case 2: {
						a_2 accessToken = new a_2();
						accessToken.a(info.accessToken);
						accessToken.b(info.expiresIn);
						if (!accessToken.a()) {
							valid = false;
						}
						break;
					}
					case 3:
						if (!LoginManager.isExpiresInValid(info.expiresIn)) {
							valid = false;
						}
						break;
					default:
						valid = false;
						break;
					}
				}
				if (valid) {
					handler.obtainMessage(6151).sendToTarget();

					// 更新用户数据
					UserSession.getInstance();
					long idx = UserSession.getUser().idx;
					UserSession.getInstance();
					// A null result leaves the saved user unchanged; otherwise the fetched user
					// keeps the locally stored sign.
					User user = ApiUtils.getMemberInfo(idx,
							UserSession.getUser().sign);
					if(user != null){
						UserSession.getInstance();
						user.sign = UserSession.getUser().sign;
						UserSession.getInstance();
						UserSession.saveUser(user);
					}
				} else {
					// 若过期则清除用户信息
					UserSession.getInstance();
					UserSession.clear();
					handler.obtainMessage(6152, "账号授权过期，请重新登录！").sendToTarget();
				}
			}

		} catch (NetworkException e) {
			// Code -1 keeps the session and any other code clears it. Other exceptions are
			// ignored, so the update check below still runs.
			if (e.getCode() != -1) {
				UserSession.getInstance();
				UserSession.clear();
			}
		} catch (Exception e) {
		}
		if (loadHelper != null) {
			loadHelper.startUpdateCheck();
		}
	}

}
