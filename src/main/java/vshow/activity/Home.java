/*
 * Runs the main screen: a sliding layout whose centre shows one fragment at a time, with a user
 * menu on one side and an areas view on the other. onCreate inflates both side views, configures
 * the sliding menu, fills the user header through initViews, picks the starting fragment through
 * selectMenuItem, then binds listeners. On the first launch of each app version it starts
 * auto-registration if no one is logged in, and it starts NotificationService if that is not
 * already running. Registration and login results come back through messageHandler;
 * showAutoRegDialog and fillAutoRegInfo then build a dialog from the server reply. onNewIntent
 * stores payment parameters for a later PayFragment and switches the fragment again, and onResume
 * refreshes the user header.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sliding.SlidingActivity;
import com.sliding.SlidingMenu;
import com.zalveren.vshow.R;
import com.umeng.analytics.MobclickAgent;
import com.api.util.ApiUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.ThirdPartyAccount;
import vshow.entity.User;
import vshow.global.MyApplication;
import vshow.login.LoginManager;
import vshow.login.UserSession;
import vshow.rooms.ApplyFragment;
import vshow.rooms.AreaRoomsFragment;
import vshow.rooms.BaseFragment;
import vshow.rooms.PayFragment;
import vshow.rooms.RankFragment;
import vshow.rooms.RoomsFragment;
import vshow.rooms.SettingsFragment;
import vshow.rooms.UserInfoFragment;
import vshow.rooms.VipMallFragment;
import vshow.service.NotificationService;
import vshow.task.ActivityFaceLoader;
import vshow.task.ImageLoader;
import vshow.task.RegisterAutoTask;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;
import vshow.util.BitmapLoaderType;
import vshow.util.DataCache;
import vshow.util.GiftInfoManager;
import vshow.util.NetworkController;
import vshow.util.UiUtil;

@SuppressLint("SimpleDateFormat")
public class Home extends SlidingActivity {
	private SlidingMenu slidingMenu;

	/**
	 * Time of the last back press that showed the exit toast; onKeyDown compares it with the clock
	 * to detect a second press within 2000 ms.
	 */
	private long lastExitPressTime = 0;
	private LoginManager dataManager;
	/**
	 * Filled by fillAutoRegInfo from the auto-registration reply; package-private so the dialog
	 * listeners can read it.
	 */
	User userInfo;
	ThirdPartyAccount loginInfo;

	private View userInfoLayout;
	private ImageView headImage;
	private View stageLayout;
	private TextView userNameView;
	private TextView cashView;
	private TextView noLoginView;
	private CheckBox invisibleCheckBox;
	private View menuView;
	private View areasView;

	private FragmentTransaction transaction;

	private ListView menuList;

	SharedPreferences prefs;
	/**
	 * Prefix only; onCreate appends the app version name, so the first-launch flag starts over for
	 * each new version.
	 */
	static String firstLaunchKey = "ISFIRST_KEY";

	private ImageLoader imageLoader = null;

	/**
	 * Menu position to show; read from the "select" extra and defaulting to 0.
	 */
	private int selectedIndex = 0;
	AlertDialog dialog;
	Window dialogWindow;
	/**
	 * These four payment values are written only by onNewIntent and passed to PayFragment when
	 * position 3 is chosen. They keep their last values until another intent with extras arrives.
	 */
	private String activityUrl = "";
	private int paySourceType = 0;
	private int completed = 0;
	private long roomId = 0;

	/**
	 * Replaced as a whole by the synchronized setter, while the getter reads it without locking.
	 */
	private HashSet<Integer> pendingIds = new HashSet<Integer>();

	/**
	 * Opens an HTTP connection with a 6-second connect timeout and caching off, then decodes the
	 * response body. It blocks the calling thread, so it must run off the UI thread. Any exception
	 * is printed and null is returned; null is also returned when the stream is not a decodable
	 * image.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			URL urlConnection = new URL(url);
			conn = (HttpURLConnection) urlConnection.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			inputStream = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new HomeHandler(this);

	/**
	 * Each bound view gets its own HomeClickListener tied to this activity.
	 */
	private void bindClick(View view) {
		view.setOnClickListener(new HomeClickListener(this));
	}

	// 显示自动注册对话框
	void showAutoRegDialog() {
		// The dialog is shown first and its window's content is replaced afterwards with the
		// custom layout. fillAutoRegInfo looks views up in dialogWindow, so this method must run
		// before it.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(R.layout.ac_autoreg);
		Button useButton = (Button) dialogWindow.findViewById(R.id.auto_reg_use_btn);
		Button noUseButton = (Button) dialogWindow.findViewById(R.id.auto_reg_nouse_btn);
		useButton.setOnClickListener(new AutoRegConfirmClickListener(this));
		noUseButton.setOnClickListener(new LoginRedirectClickListener(this));
		((ImageView) dialogWindow.findViewById(R.id.auto_reg_exit))
				.setOnClickListener(new DismissDialogClickListener(this));
	}

	// 解析自动注册返回的用户信息，并填入对话框
	void fillAutoRegInfo(JSONObject object) throws JSONException {
		// Expects a top-level "msg" object plus "sign" and "pwdversion". Each numeric field is
		// read as a string and parsed, so a missing key yields "" and a NumberFormatException
		// escapes to the caller instead of a JSONException.
		JSONObject msg = object.getJSONObject("msg");
		String sign = object.get("sign").toString();
		loginInfo = new ThirdPartyAccount(msg.optString("idx"), "");
		userInfo = new User();
		// Birthday arrives as eight digits of year, month and day. If parsing fails, the stack
		// trace is printed, birthday stays unset and the rest of the parsing continues.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			Date birthday = format.parse(msg.optString("birthday"));
			userInfo.birthday = birthday;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		userInfo.card = Integer.parseInt(msg.optString("card"));
		userInfo.cityId = Integer.parseInt(msg.optString("cityid"));
		userInfo.cityName = msg.optString("cityname");
		userInfo.cno = Long.parseLong(msg.optString("cno"));
		userInfo.commendIdx = Integer.parseInt(msg.optString("commendidx"));
		userInfo.expenseMoney = Long.parseLong(msg.optString("expenseMoney"));
		userInfo.idx = Long.parseLong(msg.optString("idx"));
		userInfo.introduce = msg.optString("introduce");
		userInfo.invisible = false;
		userInfo.isVip = Integer.parseInt(msg.optString("isvip"));
		userInfo.level = Integer.parseInt(msg.optString("level"));
		userInfo.nickname = msg.optString("nickname");
		userInfo.ownerBill = Long.parseLong(msg.optString("ownerbill"));
		userInfo.picUrl = msg.optString("picurl");
		userInfo.proId = Integer.parseInt(msg.optString("proid"));
		userInfo.provinceName = msg.optString("provincename");
		userInfo.receiveMoney = Long.parseLong(msg.optString("receiveMoney"));
		userInfo.sex = msg.optString("sex");
		userInfo.sign = sign;
		userInfo.singerGrade = Integer.parseInt(msg.optString("singerGrade"));
		userInfo.starGrade = Integer.parseInt(msg.optString("starGrade"));
		userInfo.starMoney = Long.parseLong(msg.optString("starMoney"));
		userInfo.userGrade = Integer.parseInt(msg.optString("userGrade"));
		// An empty "pwdversion" falls back to 1, and any other value is parsed as an int. A
		// missing key throws JSONException from get.
		if (!"".equals(object.get("pwdversion"))) {
			userInfo.pwdVersion = Integer.parseInt(object.get("pwdversion").toString());
		} else {
			userInfo.pwdVersion = 1;
		}
		// The avatar is fetched on a separate thread from the same msg object, so the dialog text
		// below fills in without waiting for it.
		new Thread(new HomePicLoader(this, msg)).start();
		((TextView) dialogWindow.findViewById(R.id.auto_reg_id)).setText(msg.optString("idx"));
		((TextView) dialogWindow.findViewById(R.id.auto_reg_niname))
				.setText(msg.optString("nickname") + "[" + msg.optString("cityname") + "]");
		((TextView) dialogWindow.findViewById(R.id.auto_reg_money))
				.setText(msg.optString("ownerbill") + "秀币");
		int level = Integer.parseInt(msg.optString("level"));
		int userGrade = Integer.parseInt(msg.optString("userGrade"));
		int expenseMoney = Integer.parseInt(msg.optString("expenseMoney"));
		ImageView propImage = (ImageView) dialogWindow.findViewById(R.id.auto_reg_proppic);
		TextView propText = (TextView) dialogWindow.findViewById(R.id.auto_reg_prop);
		// A brand-new account (grade 0, nothing spent, level 1) gets the level-1 image plus the
		// label "(1天)". Otherwise the image is chosen by level 1 to 4, and any other level shows
		// "无" with no image set.
		if (userGrade == 0 && expenseMoney == 0 && level == 1) {
			propImage.setImageDrawable(getResources().getDrawable(2130837850));
			propText.setText("(1天)");
		} else {
			switch (level) {
			case 1:
				propImage.setImageDrawable(getResources().getDrawable(2130837850));
				break;
			case 2:
				propImage.setImageDrawable(getResources().getDrawable(2130837720));
				break;
			case 3:
				propImage.setImageDrawable(getResources().getDrawable(2130837534));
				break;
			case 4:
				propImage.setImageDrawable(getResources().getDrawable(2130837634));
				break;
			default:
				propText.setText("无");
				break;
			}
		}
	}

	/**
	 * Turns the boolean into the value 2 (open) or 0 that is passed to the sliding menu;
	 * showFragment passes true only for position 0.
	 */
	private void setMenuOpen(boolean open) {
		SlidingMenu menu = a();
		if (open) {
			menu.a(2);
		} else {
			menu.a(0);
		}
	}

	/**
	 * Requires menuView to be inflated and imageLoader created first, because refreshUserInfo uses
	 * both. imageSize is scaled by screen density on each call, so calling this twice scales it
	 * twice.
	 */
	final void initViews() {
		userInfoLayout = menuView.findViewById(R.id.login_userinfo_layout);
		headImage = (ImageView) menuView.findViewById(R.id.iv_userhead);
		userNameView = (TextView) menuView.findViewById(R.id.tv_username);
		cashView = (TextView) menuView.findViewById(R.id.tv_usercash);
		noLoginView = (TextView) menuView.findViewById(R.id.tv_nologin);
		invisibleCheckBox = (CheckBox) menuView
				.findViewById(R.id.invisible_off);
		dataManager = new LoginManager(this, messageHandler);

		DisplayMetrics display = AppUtil.getDisplayMetrics(this);
		imageSize = ApiUtils.scaleRound(imageSize, display.density);
		refreshUserInfo();
	}

	/**
	 * Positions: -1 user info (or login when logged out), -2 own room or apply form, 0 room list,
	 * 1 ranking, 2 VIP mall, 3 payment, 4 settings, 5 area rooms. Positions -2, 2 and 3 first
	 * check login through dataManager. Any other value changes only the menu setting made by the
	 * first call.
	 */
	public final void selectMenuItem(int position) {
		slidingMenu.b(1);
		switch (position) {
		case -1:
			if (UserSession.isLoggedIn()) {
				slidingMenu.b(2);
				showFragment(new UserInfoFragment(), position);
			} else {
				MyApplication.getInstance();
				MyApplication.startLogin(this);
			}
			break;
		case -2:
			if (dataManager.checkLoginOrShowTips()) {
				UserSession.getInstance();
				User user = UserSession.getUser();

				// The user goes straight into their own room only when their commendIdx equals
				// their own idx and roomType is 0; otherwise the apply form is shown.
				if (user.commendIdx == user.idx && user.roomType == 0) {
					VideoRoom.start(Home.this, user.cno);
				} else {
					showFragment(new ApplyFragment(), position);
				}
			}
			break;
		case 0:
			if (!NetworkController.isNetworkAvailable(this)) {
				UiUtil.showToast(this, R.string.net_unconnect);
			}
			// The room list is shown even when offline; the toast only warns.
			showFragment(new RoomsFragment(), position);
			break;
		case 1:
			showFragment(new RankFragment(), position);
			break;
		case 2:
			if (dataManager.checkLoginOrShowTips()) {
				showFragment(new VipMallFragment(), position);
			}
			break;
		case 3:
			if (dataManager.checkLoginOrShowTips()) {
				UserSession.getInstance();
				// An empty sign is treated as an expired session, so a dialog asks the user to log
				// in again instead of opening payment.
				if (UserSession.getUser().sign.length() > 0) {
					showFragment(new PayFragment(roomId, paySourceType,
							completed, activityUrl), position);
				} else {
					new AlertDialog.Builder(Home.this)
							.setIcon(2130837600)
							.setTitle("提示")
							.setMessage("登录超时！请重新登录")
							.setPositiveButton(
									R.string.ok,
									new HomeDialogClickListener(this))
							.show();
				}
			}
			break;
		case 4:
			showFragment(new SettingsFragment(), position);
			break;
		case 5:
			showFragment(new AreaRoomsFragment(), position);
			break;
		default:

		}
	}

	/**
	 * Swaps the fragment into R.id.content, with no back stack entry; a null fragment does
	 * nothing. Position 0 passes true to setMenuOpen and every other position passes false.
	 */
	public final void showFragment(BaseFragment ft, int position) {
		if (ft != null) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, ft);
			transaction.commit();
			b();
			if (position == 0) {
				setMenuOpen(true);
			} else {
				setMenuOpen(false);
			}
		}
	}

	/** Opens the left menu from the content, or shows the content again from a menu. */
	public final void toggleMenu() {
		if (c()) {
			a().showMenu();
		} else {
			b();
		}
	}

	public final void openMenu() {
		a().showMenu();
	}

	public final void showLeftMenu() {
		a().showMenu();
	}

	public final void showRightMenu() {
		a().showSecondaryMenu();
	}

	/**
	 * Checked for null because this can be called before initViews has found the view.
	 */
	public final void setCashText(int cash) {
		if (cashView != null) {
			cashView.setText(cash + "秀币");
		}
	}

	// 点击空白区域，隐藏输入法键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		AppUtil.hideSoftKeyboard(this);
		// The super result is returned unchanged, so touches still reach their views after the
		// keyboard is hidden.
		return super.dispatchTouchEvent(event);
	}

	public final synchronized void setPendingIds(HashSet<Integer> ids) {
		pendingIds = ids;
	}

	public final HashSet<Integer> getPendingIds() {
		return pendingIds;
	}

	public final View getAreasView() {
		return areasView;
	}

	public final View getMenuView() {
		return menuView;
	}

	public final ListView getMenuList() {
		return menuList;
	}

	/**
	 * When logged in with a non-null user, it shows the name, balance and avatar (sized imageSize
	 * + 18 by imageSize). The invisible checkbox appears only for high-level users. Logged in with
	 * a null user, nothing changes. When logged out, it shows the placeholder head and the
	 * not-logged-in text.
	 */
	public final void refreshUserInfo() {
		if (UserSession.isLoggedIn()) {
			UserSession.getInstance();
			User user = UserSession.getUser();
			if (user != null) {
				userNameView.setText(user.nickname);
				cashView.setText(user.ownerBill + "秀币");
				if (user.picUrl != null) {
					imageLoader.display(headImage, user.picUrl, imageSize + 18,
							imageSize, BitmapLoaderType.FITXY_BITMAPLOADER,
							Bitmap.Config.ARGB_8888);
				}
				noLoginView.setVisibility(View.GONE);
				userInfoLayout.setVisibility(View.VISIBLE);
				if (user.isHighLevel()) {
					invisibleCheckBox.setChecked(user.invisible);
					invisibleCheckBox.setVisibility(View.VISIBLE);
				} else {
					invisibleCheckBox.setVisibility(View.GONE);
				}
			}
		} else {
			noLoginView.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			headImage.setVisibility(View.GONE);
			headImage.setImageResource(R.drawable.nohead_pic);
			headImage.setVisibility(View.VISIBLE);
			invisibleCheckBox.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Home", "onCreate");
		MyApplication.addActivity(this);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			MessageActivity.openMessage(this);
			selectedIndex = extra.getInt("select", 0);
		}
		dataManager = new LoginManager(this, messageHandler);
		String path = BitmapFileUtils.createAppDir(this, "/face/");
		imageLoader = new ImageLoader(path, Bitmap.CompressFormat.PNG);

		setContentView(R.layout.fmt_content);
		menuView = getLayoutInflater().inflate(R.layout.fm_menu, null);
		setBehindContentView(menuView);
		areasView = getLayoutInflater().inflate(R.layout.fm_areas, null);
		// A failure to attach the secondary view is printed and startup continues without it.
		try {
			setSecondaryContentView(areasView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getLayoutInflater().inflate(R.layout.ac_about, null);
		slidingMenu = a();
		slidingMenu.c(0);
		slidingMenu.f();
		slidingMenu.a(0.35f);
		slidingMenu.b(1);
		slidingMenu.a(2);
		initViews();
		menuList = (ListView) menuView.findViewById(R.id.lv_menu);
		stageLayout = menuView.findViewById(R.id.stage_layout);
		selectMenuItem(selectedIndex);

		bindClick(userInfoLayout);
		bindClick(headImage);
		bindClick(noLoginView);
		bindClick(menuView.findViewById(R.id.login_user_relativelayout));
		invisibleCheckBox.setOnClickListener(new OnlineStateClickListener());
		menuList.setOnItemClickListener(new HomeItemClickListener(this));
		stageLayout.setOnClickListener(new HomeTabClickListener(this));
		GiftInfoManager.getGift(0);

		// The key is firstLaunchKey plus the version name and defaults to true; it is only read
		// here.
		Boolean isFirst = true;
		prefs = getSharedPreferences(MyApplication.configName, 0);
		String firstKey = firstLaunchKey + AppUtil.getVersionName(this);
		isFirst = prefs.getBoolean(firstKey, true);
		// 注册
		if (!UserSession.isLoggedIn()) {
			// Auto-registration needs all three conditions: no logged-in user, a network
			// connection and the first launch of this version.
			if (NetworkController.isNetworkAvailable(this) && isFirst) {
				new RegisterAutoTask(messageHandler).execute();
			}
		}
		if (!isServiceRunning(this, "vshow.service.NotificationService")) {
			Intent service = new Intent(this, NotificationService.class);
			startService(service);
		}
		if (!NetworkController.isNetworkAvailable(this)) {
			UiUtil.showToast(this, R.string.net_unconnect);
		}

		long system = System.currentTimeMillis();
		DataCache.getInstance().readFileText("com.zalveren.vshow.LastVistCacheKey",
				String.valueOf(system));

	}

	@SuppressWarnings("deprecation")
	private static boolean isServiceRunning(Context ct, String serviceName) {
		ActivityManager myManager = (ActivityManager) ct
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(50);
		for (int i = 0; i < runningService.size(); i++) {
			if ((runningService.get(i).service.getPackageName().equals(ct
					.getPackageName()))
					&& (runningService.get(i).service.getClassName()
							.equals(serviceName))) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) is always consumed, while held repeats and other
		// keys go to super. When c() holds, a press more than 2000 ms after the last toast shows
		// the toast again and resets the timer, and a press within 2000 ms exits. For example,
		// presses at t and t+1500 exit, but t and t+2500 only show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (c()) {
				if (System.currentTimeMillis() - lastExitPressTime > 2000) {
					UiUtil.showToast(this, R.string.exit_tips);
					lastExitPressTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - lastExitPressTime > 0) {
					MyApplication.exitApp(this);
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras overwrite all stored payment values: a missing "huodongUrl" becomes null and a
		// missing "roomid" becomes 0. The menu item is then selected again. Intents without extras
		// are ignored.
		Bundle data = intent.getExtras();
		if (data != null) {
			paySourceType = data.getInt("paysourcetype", 0);
			activityUrl = data.getString("huodongUrl");
			completed = data.getInt("completed", 0);
			selectedIndex = data.getInt("select", 0);
			roomId = data.getLong("roomid");
			selectMenuItem(selectedIndex);
			b();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on each resume so balance or login changes made on other screens show up. The face
		// loader thread starts only when its static loading flag is false.
		refreshUserInfo();
		if (!ActivityFaceLoader.loading) {
			new Thread(new ActivityFaceLoader()).start();
		}

	}

	/**
	 * Base avatar size before the density scaling in initViews.
	 */
	private int imageSize = 62;

	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new HomeAvatarHandler(this);

}
