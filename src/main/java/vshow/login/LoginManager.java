/*
 * Runs user login for one Activity. It picks a route from the stored account (password, Weibo
 * token or QQ token) and runs the network login tasks on a cached thread pool. Results reach the
 * Handler passed in as numeric message codes. The SDK flows start in initWeibo or initQq, whose
 * listeners call back into loginWithWeiboToken or loginWithQqToken. The SDK's activity result must
 * be passed in through onActivityResult while loginInProgress is set.
 */
package vshow.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.api.util.ApiUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zalveren.vshow.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import vshow.activity.Login;
import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.util.AppUtil;

public final class LoginManager {

	private Activity activity;
	private Executor executor;
	/**
	 * Package-visible because the tasks and listeners post their result codes to it directly, from
	 * worker threads and from the UI thread.
	 */
	Handler handler;
	private Tencent qqTencent;
	private WeiboAuth weiboAuth;
	private SsoHandler weiboSsoHandler;
	/**
	 * Gates onActivityResult. initWeibo and initQq set it, and it is cleared once one result has
	 * been forwarded.
	 */
	private boolean loginInProgress = false;

	public LoginManager(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// Cached pool, so each queued task runs on an idle or new thread and several logins can
		// overlap.
		this.executor = Executors.newCachedThreadPool();
	}

	/**
	 * Adds the current time in seconds to the digits-only value and reports whether the sum is
	 * positive. For example, "7200" gives now plus 7200, so true. Null, empty or "-5" fail the
	 * digit check and give false. A digit string too long for a long makes parseLong throw
	 * NumberFormatException.
	 */
	public static boolean isExpiresInValid(String expiresAt) {
		if (!TextUtils.isEmpty(expiresAt) && TextUtils.isDigitsOnly(expiresAt)) {
			long seconds = System.currentTimeMillis() / 1000;
			seconds += Long.parseLong(expiresAt);
			System.currentTimeMillis();
			return seconds > 0;
		}
		return false;
	}

	/**
	 * Wraps the stored token and expiry in a Weibo token. An invalid session sends 100013 without
	 * any network call; otherwise the Sina task is queued.
	 */
	final void loginWithWeiboToken(ThirdPartyAccount loginInfo) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken(
				loginInfo.accessToken,
				loginInfo.expiresIn);
		if (!accessToken.isSessionValid()) {
			Log.e("LoginManager", "accessToken.isSessionValid() == false");
			notifyLoginFailed();
		} else {
			executor.execute(new SinaAccountLoginTask(this, loginInfo));
		}
	}

	/**
	 * Queued with no expiry check here. autoLogin checks isExpiresInValid first, but
	 * QqLoginListener calls this directly.
	 */
	final void loginWithQqToken(ThirdPartyAccount loginInfo) {
		executor.execute(new QqAccountLoginTask(this, loginInfo));
	}

	private void showLoginActivity() {
		Login.start(activity, handler);
	}

	final void notifyLoginFailed() {
		handler.sendEmptyMessage(100013);
	}

	/**
	 * Forwards an SDK result only while a third-party login is pending. The QQ client takes it
	 * when both clients exist, and any later result is ignored until a new login starts.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (loginInProgress) {
			if (qqTencent != null) {
				qqTencent.onActivityResult(requestCode, resultCode, data);
			} else if (weiboSsoHandler != null) {
				weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			loginInProgress = false;
		}
	}

	public final void saveVgirlUser(User user) {
		executor.execute(new SaveUserTask(user));
	}

	public final void loginWithPassword(ThirdPartyAccount loginInfo) {
		loginInProgress = true;
		executor.execute(new AccountLoginTask(this, loginInfo));
		loginInProgress = false;
	}

	/**
	 * Returns true when UserSession reports a logged-in user. Otherwise it shows a centred tips
	 * dialog, sized from 250 by 132 and screen density, and returns false. A null activity logs an
	 * error and returns false without showing a dialog.
	 */
	public final boolean checkLoginOrShowTips() {
		if (activity == null) {
			Log.e("LoginManager", "activity or handler is null, please init first.");
			return false;
		}
		if (!UserSession.isLoggedIn()) {
			final View tipsView = LayoutInflater.from(activity)
					.inflate(R.layout.ly_login_tips, null);

			Button loginButton = (Button) tipsView.findViewById(R.id.btn_login);
			final Dialog dialog = new Dialog(activity, R.style.FullHeightDialog);
			loginButton.setOnClickListener(new LoginTipsButtonListener(this, dialog));

			dialog.setContentView(tipsView);
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new BitmapDrawable());
			WindowManager.LayoutParams lp = window.getAttributes();

			DisplayMetrics dm = AppUtil.getDisplayMetrics(activity);
			lp.width = ApiUtils.scaleRound(250.0F, dm.density);
			lp.height = ApiUtils.scaleRound(132.0F, dm.density);
			window.setAttributes(lp);

			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Shows the same tips dialog whatever the login state, with the user logo background. Its
	 * button also runs autoLogin.
	 */
	public final void showLoginTips() {
		final View tipsView = LayoutInflater.from(activity)
				.inflate(R.layout.ly_login_tips, null);
		tipsView.setBackgroundResource(R.drawable.user_logo_bg);

		Button loginButton = (Button) tipsView.findViewById(R.id.btn_login);

		final Dialog dialog = new Dialog(activity, R.style.FullHeightDialog);

		loginButton.setOnClickListener(new LoginTipsRetryListener(this, dialog));

		dialog.setContentView(tipsView);
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new BitmapDrawable());

		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics dm = AppUtil.getDisplayMetrics(activity);
		lp.width = ApiUtils.scaleRound(250.0F, dm.density);
		lp.height = ApiUtils.scaleRound(132.0F, dm.density);
		window.setAttributes(lp);

		dialog.show();
	}

	public final void loginWithCredentials(ThirdPartyAccount loginInfo) {
		loginInProgress = true;
		executor.execute(new CredentialLoginTask(this, loginInfo));
		loginInProgress = false;
	}

	/**
	 * Replays the stored account. Type 1 needs a name and secret; types 2 and 3 need a uid, access
	 * token and expiry. No account or a missing field opens the Login activity. A type 3 account
	 * that fails isExpiresInValid, or any other type, does nothing and sends no message.
	 */
	public final void autoLogin() {
		UserSession userSession = UserSession.getInstance();
		ThirdPartyAccount loginInfo = UserSession.getLogin();
		if (loginInfo == null) {
			Log.w("LoginManager", "自动登录 LoginInfo is null.");
			showLoginActivity();
		} else {
			switch (loginInfo.type) {
				case 1:
					if (TextUtils.isEmpty(loginInfo.name) || TextUtils.isEmpty(loginInfo.secret)) {
						Log.w("LoginManager", "微秀登录 name or password is null.");
						showLoginActivity();
					} else {
						this.loginWithPassword(loginInfo);
					}
					break;
				case 2:
					if (TextUtils.isEmpty(loginInfo.uid)
							|| TextUtils.isEmpty(loginInfo.accessToken)
							|| TextUtils.isEmpty(loginInfo.expiresIn)) {
						Log.w("LoginManager", "新浪登录 uid or accesstoken or expires_in is null.");
						showLoginActivity();
					} else {
						this.loginWithWeiboToken(loginInfo);
					}
					break;
				case 3:
					if (TextUtils.isEmpty(loginInfo.uid)
							|| TextUtils.isEmpty(loginInfo.accessToken)
							|| TextUtils.isEmpty(loginInfo.expiresIn)) {
						Log.w("LoginManager", "QQ登录 uid or accesstoken or expires_in is null.");
						showLoginActivity();
					} else if (isExpiresInValid(loginInfo.expiresIn)) {
						this.loginWithQqToken(loginInfo);
					}
					break;
				default:
					break;
			}
		}
	}

	private WeiboAuthListener weiboListener = new WeiboLoginListener(this);

	/**
	 * Builds the Weibo auth and SSO handler from the app key, callback address and permission
	 * scope, then starts authorization. It marks a login as pending so that onActivityResult hands
	 * the result to the SSO handler.
	 */
	public final void initWeibo() {
		weiboAuth = new WeiboAuth(this.activity,
				"YOUR_WEIBO_APP_KEY",
				"http://callback.example/qlogin/sina_callback.aspx",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		weiboSsoHandler = new SsoHandler(this.activity, weiboAuth);
		weiboSsoHandler.authorize(weiboListener);
		loginInProgress = true;
	}

	private IUiListener qqListener = new QqLoginListener(this);

	/**
	 * Creates the QQ client on the application context and starts its login with the requested
	 * scopes. Completion arrives in QqLoginListener, and the activity result must come in through
	 * onActivityResult.
	 */
	public final void initQq() {
		qqTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.activity.getApplicationContext());
		qqTencent.login(activity, "get_simple_userinfo, add_share", qqListener);
		loginInProgress = true;
	}
}
