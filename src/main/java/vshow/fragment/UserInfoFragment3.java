/*
 * Shows the profile page inside a Home activity, choosing between a logged-in layout (name, pretty
 * number, bill, level progress, avatar) and a not-logged-in layout with login entry points.
 * onCreate registers a MyBroadCast receiver for the "com.UserInfoFragment" action; that receiver
 * writes the flag fields and calls initViews again, and onDestroy unregisters it. initViews needs
 * rootView from onCreateView, and updateUserInfo needs the text views and progress bar that
 * initViews binds. Taps go through onClick, which opens sub-fragments through Home.showFragment or
 * starts activities, and shows a login dialog when the session has no user.
 */
package vshow.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.activity.Home;
import vshow.activity.Login;
import vshow.activity.Task;
import vshow.activity.VideoRoom;
import vshow.activity.settings.FeedBack;
import vshow.activity.user.UserInfoEdit;
import vshow.entity.LoginInfo;
import vshow.session.SessionManager;
import vshow.task.ImageLoader;
import vshow.util.BitmapLoaderMode;
import vshow.util.FileUtil;
import vshow.util.ScreenUtil;
import vshow.view.CircleImageView;

public final class UserInfoFragment3 extends BaseFragment implements
		android.view.View.OnClickListener {
	/**
	 * Static, so the value set by any receiver is shared by all instances of this fragment.
	 */
	public static Boolean isBeez = false;


	private RelativeLayout stageLayout, relationLayout, rechargeLayout,
			taskLayout, feedbackLayout;
	private ImageView settingsView, settingsView2;
	private Button loginButton, editButton;
	private TextView nameText, idText, billText, levelText;
	private CircleImageView smallImageView;
	private ProgressBar progressBar;
	/**
	 * Sets the second size argument to loadImage; the first is avatarSize + 18, so the avatar is
	 * requested as 80 and 62.
	 */
	private int avatarSize = 62;
	private ImageLoader imageLoader = null;
	private RelativeLayout loginLayout;
	private RelativeLayout noLoginLayout;
	private CircleImageView loginImage;
	private View rootView;
	private MyBroadCast myBroadCast;
	/**
	 * Package-private so MyBroadCast can write the flags; when a flag is true, the receiver calls
	 * initViews again.
	 */
	boolean ppsEnabled = false;
	boolean pps2Enabled = false;
	public String ownerBill;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the view that onCreateView
		// returns.
		rootView = inflater.inflate(R.layout.ac_userinfoshow3, container, false);
		initViews();
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered on the host activity, so it stays active until onDestroy
		// removes it.
		IntentFilter filter = new IntentFilter("com.UserInfoFragment");
		myBroadCast = new MyBroadCast(this);
		getActivity().registerReceiver(myBroadCast, filter);

	}

	/**
	 * May run many times, from onCreateView and from the receiver; each call looks the views up
	 * again, and setOnClickListener replaces the earlier listeners.
	 */
	final void initViews() {
		// 获得布局
		loginLayout = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout_Login);
		noLoginLayout = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout_noLogin);
		// If the session is logged in but getUser returns null, neither layout's visibility
		// changes, but the shared rows below are still wired.
		if (SessionManager.isLoggedIn()) {
			SessionManager.getInstance();
			LoginInfo user = SessionManager.getUser();
			if (user != null && rootView != null) {

				Log.e("tga","===ac"+SessionManager.isLoggedIn()+"==user"+(user!=null)+"===="+"context"+(rootView!=null));
				noLoginLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.VISIBLE);
				nameText = (TextView) rootView.findViewById(R.id.userinfo_name);
				idText = (TextView) rootView.findViewById(R.id.userinfo_id);
				billText = (TextView) rootView.findViewById(R.id.userinfo_bill);
				levelText = (TextView) rootView.findViewById(R.id.userinfo_level);
				smallImageView = (CircleImageView) rootView
						.findViewById(R.id.roundImageView);
				progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
				settingsView2 = (ImageView) rootView.findViewById(R.id.imageView_set2);
				editButton = (Button) rootView.findViewById(R.id.button_editext);

				// Both of these views send their taps to onClick, which tells them apart by view
				// id.
				settingsView2.setOnClickListener(this);
				editButton.setOnClickListener(this);

				smallImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				// Runs only after the text views and progress bar above are bound, since
				// updateUserInfo writes to them.
				updateUserInfo();
			}

		} else {
			Log.e("tga","===ac"+SessionManager.isLoggedIn()+"==user"+false+"===="+"context"+(rootView!=null));
			loginImage = (CircleImageView) rootView
					.findViewById(R.id.image_login);
			loginButton = (Button) rootView.findViewById(R.id.button_login);
			loginLayout.setVisibility(View.GONE);
			noLoginLayout.setVisibility(View.VISIBLE);
			loginImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goLoginIfNeeded();
				}
			});
			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goLoginIfNeeded();
				}
			});
		}

		// These rows are wired in both branches, so they respond whether or not the user is logged
		// in; onClick applies the login checks.
		stageLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mystage);
		relationLayout = (RelativeLayout) rootView
				.findViewById(R.id.userinfo_relation);
		rechargeLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_recharge);
		taskLayout = (RelativeLayout) rootView.findViewById(R.id.layout_task);
		feedbackLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_feedback);
		settingsView = (ImageView) rootView.findViewById(R.id.imageView_set);

		stageLayout.setOnClickListener(this);
		relationLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		settingsView.setOnClickListener(this);

	}

	/**
	 * Builds a new dialog on every call; its only button dismisses the dialog and then goes to
	 * login.
	 */
	private void showLoginTips() {
		final View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.ly_login_tips, null);
		final Dialog dlg_login_tip = new Dialog(getActivity(),
				R.style.FullHeightDialog);
		dlg_login_tip.setContentView(layout);
		// Touching outside the dialog closes it without starting login.
		dlg_login_tip.setCanceledOnTouchOutside(true);

		Window window = dlg_login_tip.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = ScreenUtil.getDisplayMetrics(getActivity());
		lp.width = com.a.a.b.b.a(250.0F, d.density);
		lp.height = com.a.a.b.b.a(132.0F, d.density);
		window.setAttributes(lp);

		dlg_login_tip.show();
		((Button) layout.findViewById(R.id.btn_login)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismissed first so the dialog does not remain over the login screen when
						// the user returns.
						dlg_login_tip.dismiss();
						goLoginIfNeeded();

					}
				});
	}

	@Override
	public final void onClick(View v) {
		// The user is read once here for most cases; the edit and recharge cases read the session
		// again themselves.
		SessionManager.getInstance();
		LoginInfo user = SessionManager.getUser();
		switch (v.getId()) {
		case R.id.imageView_set:
		case R.id.imageView_set2:
			SettingsFragment settingsFragment = SettingsFragment.newInstance(false);
			((Home) getActivity()).showFragment(settingsFragment, 0);
			break;
		case R.id.button_editext:
			SessionManager.getInstance();
			LoginInfo user2 = SessionManager.getUser();
			Intent intent = new Intent(getActivity(),
					UserInfoEdit.class);
			intent.putExtra("user", user2);
			// Any result from the edit screen comes back tagged with request code 36868.
			this.startActivityForResult(intent, 36868);
			break;
		case R.id.layout_mystage:
			if (user == null) {
				showLoginTips();
			} else if (user.roomOwnerId == user.userId && user.roomState == 0) {
				VideoRoom.enterRoom(getActivity(), user.prettyNumber);
			} else {
				MyStageFragment mystageFragment = MyStageFragment
						.newInstance(false);
				((Home) getActivity()).showFragment(mystageFragment, 0);
			}
			break;
		case R.id.userinfo_relation:
			if (user == null) {
				showLoginTips();
			} else {
				RelationshipFragment relationshipFragment = RelationshipFragment.newInstance(false);
				((Home) getActivity()).showFragment(relationshipFragment,
						0);
			}
			break;
		case R.id.layout_recharge:
			SessionManager.getInstance();
			LoginInfo user3 = SessionManager.getUser();
			if (user3 == null) {
				showLoginTips();
			} else if (user3.account.length() > 0) {
				new RechargeFragment(0L, 0, 0);
				RechargeFragment rechargeFragment = RechargeFragment
						.newInstance(false);
				((Home) getActivity()).showFragment(rechargeFragment, 0);
			}
			break;
		case R.id.layout_task:
			// The task screen opens with no login check, and the vshowMenu extra is set to false.
			Intent intent2 = new Intent(getActivity(), Task.class);
			Bundle bun = new Bundle();
			bun.putBoolean("vshowMenu", false);
			intent2.putExtras(bun);
			startActivity(intent2);
			break;
		case R.id.layout_feedback:
			if (user == null) {
				showLoginTips();
			} else {
				Intent intent3 = new Intent(getActivity(),
						FeedBack.class);
				this.startActivity(intent3);
			}
			break;
		}
	}

	/**
	 * Starts Login only when the session has no account; when an account exists, a tap does
	 * nothing.
	 */
	public final void goLoginIfNeeded() {
		SessionManager.getInstance();
		if (SessionManager.getAccount() == null) {
			startActivity(new Intent(getActivity(), Login.class));
		}
	}

	/**
	 * Requires a non-null session user and the views bound by initViews. Each call creates a new
	 * ImageLoader that caches PNG files under the "/face/" cache path.
	 */
	protected final void updateUserInfo() {
		String fileDir = FileUtil.getCachePath(getActivity(), "/face/");
		imageLoader = new ImageLoader(fileDir, Bitmap.CompressFormat.PNG);
		Log.e("tga", "====="+(fileDir==null));
		SessionManager.getInstance();
		LoginInfo user = SessionManager.getUser();
		Log.e("info","==========" + (idText == null) + user.prettyNumber);
		idText.setText("靓号：" + user.prettyNumber);
		nameText.setText(user.nickname);
		billText.setText(user.bill+"");
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax((int) user.singerNextExp);
		Log.e("tga","singerGrade=========="+user.singerGrade+"======"+user.singerExp);
		progressBar.setProgress((int) user.singerExp);
		// Shows the experience still needed; for example, singerNextExp 1000 and singerExp 640
		// give a bar of 640 out of 1000 and the text "360".
		levelText.setText(user.singerNextExp - user.singerExp + "");
		
		// With no photoUrl, the avatar view keeps whatever image it already shows.
		if(user.photoUrl!=null){
		Log.e("tga",(imageLoader==null)+"======"+(smallImageView==null)+"=========="+(user.photoUrl==null)+"======");
		imageLoader.loadImage(smallImageView, user.photoUrl, avatarSize + 18,
				avatarSize, BitmapLoaderMode.FITXY_BITMAPLOADER, Bitmap.Config.ARGB_8888);
		}
		
	}
	@Override
	public final void onStart() {
		super.onStart();
		System.out.println("onstart");
		
	}

	@Override
	public final void onPause() {
		super.onPause();
		System.out.println("onpause");
	}

	@Override
	public final void onResume() {
		super.onResume();

		Log.e("info", "======执行了userfragmentonreesume========");
	}

	@Override
	public final void onStop() {
		super.onStop();
		System.out.println("onstop");
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered, so the field is cleared to
		// stop a second unregister.
		if (myBroadCast != null) {
			getActivity().unregisterReceiver(myBroadCast);
			myBroadCast = null;
		}
		super.onDestroy();
	}

}
