/*
 * Abstract panel that fills a user-info layout inside a host activity. load() starts three worker
 * threads; each calls one of the subclass's fetchUser, fetchPictures or fetchStats methods and
 * posts the result to the host's handler. The host must route those messages back into
 * dispatchMessage, which updates the views on the handler's thread. bindViews must run before load
 * or setFollowListener, because both use views that it looks up. After bindUserInfo fills the
 * fields, it calls the subclass hook onInfoBound and then shows the face from its URL through an
 * ImageLoader that caches under the app's face dir.
 */
package vshow.activity.user;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.util.List;

import vshow.adapter.PictureAdapter;
import vshow.entity.BannerInfo;
import vshow.entity.User;
import vshow.entity.UserStats;
import vshow.exception.NetworkException;
import vshow.global.DrawableLoader;
import vshow.task.ImageLoader;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;
import vshow.util.BitmapLoaderType;
import vshow.util.UiUtil;
import vshow.view.HListView;
import vshow.view.LoadMessageLayout;
import vshow.view.LoadingDialog;

/**
 * 用户信息面板
 */
public abstract class UserInfoPanel implements AdapterView.OnItemClickListener
{
	private TextView nameView; // 名字
	private TextView idView; // 靓号
	protected TextView titleView; // 标题
	protected TextView vTextView;
	private TextView fansNumView; // 关注人数
	private TextView hostNumView; // 主播人数
	private ImageView levelIcon; // 用户级别
	private ImageView vipIcon; // VIP
	private ImageView picView; // 头像
	private ImageView identityIcon; // 身份
	private ImageView greenCardIcon;
	protected Button followButton; // 关注

	protected RelativeLayout infoLayout; // 信息布局
	protected HListView picturesList; // 相片横向列表

	protected Activity activity = null;
	/**
	 * Public so the host can read the last loaded user; only a non-null result replaces it.
	 */
	public User userInfo = null; // 用户资料
	protected Handler handler = null;
	protected PictureAdapter pictureAdapter = null;
	protected LoadingDialog loadingDialog = null;
	protected LoadMessageLayout messageLayout;
	/**
	 * Set once a non-null user arrives; while it is true, RetryListener skips reloading the user.
	 */
	protected boolean isLoaded = false;
	protected UserStats userStats = null;
	/**
	 * Face height, converted in the constructor using the display density, then used for the
	 * loader's target size.
	 */
	private int faceSize = 62;

	private ImageLoader imageLoadTask = null;

	protected UserInfoPanel(Activity activity, Handler handler)
	{
		super();
		nameView = null;
		idView = null;
		titleView = null;
		vTextView = null;
		fansNumView = null;
		hostNumView = null;
		levelIcon = null;
		vipIcon = null;
		picView = null;
		identityIcon = null;
		greenCardIcon = null;
		followButton = null;

		infoLayout = null;
		picturesList = null;

		this.activity = null;
		this.userInfo = null;
		this.handler = null;
		this.pictureAdapter = null;
		this.loadingDialog = null;
		this.isLoaded = false;
		this.userStats = null;
		this.imageLoadTask = null;

		this.activity = activity;
		this.handler = handler;

		faceSize = ApiUtils.scaleRound(faceSize, AppUtil.getDisplayMetrics(this.activity).density);
	}

	/**
	 * Each call starts a new thread; nothing limits or joins them.
	 */
	protected static void runInThread(Runnable r)
	{
		new TaskThread(r).start();
	}

	private void refreshFace()
	{
		// 用户头像
		if (userInfo != null && userInfo.picUrl != null && userInfo.picUrl.length() > 0)
		{
			// A lowercased copy is checked so upper-case schemes also match. The stored URL is
			// kept as it is.
			String lowerUrl = userInfo.picUrl.toLowerCase();
			if (lowerUrl.indexOf("http://") != -1 || lowerUrl.indexOf("https://") != -1)
			{
				if (imageLoadTask == null)
				{
					String dir = BitmapFileUtils.createAppDir(activity, "/face/");
					imageLoadTask = new ImageLoader(dir, Bitmap.CompressFormat.PNG);
				}
				// Width is faceSize + 22 and height is faceSize; for example, a converted size of
				// 124 gives 146 by 124. The loader is created once and reused on later calls.
				imageLoadTask.display(picView, userInfo.picUrl, faceSize + 22, faceSize, BitmapLoaderType.FITXY_BITMAPLOADER, Bitmap.Config.ARGB_8888);
			}
		}
		else
		{
			// With no usable picUrl, a fallback drawable is chosen by isSpecialUser.
			if (isSpecialUser())
			{
				picView.setImageResource(2130837592);
			}
			else
			{
				picView.setImageResource(2130837594);
			}
		}
	}

	public void bindViews()
	{
		if (activity != null)
		{
			nameView = (TextView) activity.findViewById(R.id.userinfo_name);
			titleView = (TextView) activity.findViewById(R.id.userinfo_1);
			fansNumView = (TextView) activity.findViewById(R.id.userinfo_fansnum);
			hostNumView = (TextView) activity.findViewById(R.id.userinfo_hostnum);
			vTextView = (TextView) activity.findViewById(R.id.userinfo_v1);
			idView = (TextView) activity.findViewById(R.id.userinfo_id);
			levelIcon = (ImageView) activity.findViewById(R.id.userinfo_level);
			vipIcon = (ImageView) activity.findViewById(R.id.userinfo_vip);
			picView = (ImageView) activity.findViewById(R.id.userinfo_pic);
			identityIcon = (ImageView) activity.findViewById(R.id.userinfo_identity);
			greenCardIcon = (ImageView) activity.findViewById(R.id.userinfo_greencard);
			followButton = (Button) activity.findViewById(R.id.userinf_but);

			infoLayout = (RelativeLayout) activity.findViewById(R.id.user_layout_info);
			picturesList = (HListView) activity.findViewById(R.id.pictureslist);
			messageLayout = (LoadMessageLayout) activity.findViewById(R.id.load_messagelayout);
			// Retry taps from the message layout go to RetryListener, which calls back into the
			// load methods here.
			messageLayout.setRetryCallback(new RetryListener(this));

			infoLayout.setVisibility(View.GONE);
			picturesList.setOnItemClickListener(this);
		}
	}

	public final void postMessage(int what, int type, Object obj)
	{
		// handler must be non-null; obtainMessage binds the message to it, so sendToTarget
		// delivers it on the handler's thread.
		Message message = handler.obtainMessage(what, type, 0, obj);
		message.sendToTarget();
	}

	public final void postMessage(int what, Object obj)
	{
		// This form leaves arg1 at 0, as the picture-list success message uses it.
		Message message = handler.obtainMessage(what, 0, 0, obj);
		message.sendToTarget();
	}

	public void dispatchMessage(Message msg)
	{
		switch (msg.what)
		{
			case 6144:
			{
				// A null user sends no error, so isLoaded stays false and a later retry reloads
				// the user.
				if (msg.obj != null)
					isLoaded = true;
				onUserLoaded((User) msg.obj, msg.arg1);
			}
				break;
			case 6145:
			{
				showError(msg);
			}
				break;
			case 6147:
			{
				// The cast is unchecked; the list comes from LoadPictureListTask and may be null.
				@SuppressWarnings("unchecked")
				List<BannerInfo> list = (List<BannerInfo>) msg.obj;
				showPictures(list);
			}
				break;
			case 6148:
			{
				showStats((UserStats) msg.obj);
			}
				break;
		}
	}

	public void setFollowListener(View.OnClickListener clickListener)
	{
		followButton.setOnClickListener(clickListener);
	}

	/**
	 * 显示相册
	 */
	protected void showPictures(List<BannerInfo> list)
	{
		// A new adapter is built for every result, even a null list; a null or empty list shows
		// the "暂无相片" message instead of hiding the layout.
		pictureAdapter = new PictureAdapter(activity, list);
		bindPictures();
		if (list != null && list.size() > 0)
			messageLayout.setVisibility(View.GONE);
		else
			messageLayout.showMessage(false, "暂无相片", false);
	}

	/**
	 * 用户资料获取成功回调
	 */
	protected void onUserLoaded(User user, int type)
	{
		// The dialog from loadUserInfo is dismissed whether or not a user came back.
		if (loadingDialog != null)
			loadingDialog.dialog.dismiss();
		if (user != null)
		{
			userInfo = user;
			bindUserInfo();
		}
	}

	/**
	 * 显示统计
	 * 
	 * @param stats
	 */
	protected final void showStats(UserStats stats)
	{
		userStats = stats;
		if (stats != null)
		{
			// Example: fansNum 12 shows as "12人".
			fansNumView.setText(stats.fansNum + "人");
			hostNumView.setText(stats.hostNum + "人");
		}
	}

	/**
	 * 显示相片
	 */
	protected void bindPictures()
	{
		if (pictureAdapter != null)
		{
			picturesList.bindAdapter(pictureAdapter);
		}
	}

	/**
	 * 显示错误
	 */
	protected void showError(Message msg)
	{
		if (loadingDialog != null)
			loadingDialog.dialog.dismiss();
		// arg1 carries the what of the failed request: 6147 is pictures and 6148 is stats.
		// Anything else, such as a failed user load, becomes a toast.
		if (msg.arg1 == 6147)
		{
			if (msg.obj != null)
				messageLayout.showMessage(false, msg.obj.toString(), true);
		}
		else if (msg.arg1 == 6148)
		{
			// A stats failure overwrites the counts only while no stats have ever been shown; the
			// text defaults to "加载失败！" when there is no message.
			if (userStats == null)
			{
				String message = "加载失败！";
				if (msg.obj != null)
					message = msg.obj.toString();
				fansNumView.setText(message);
				hostNumView.setText(message);
			}
		}
		else
		{
			if (msg.obj != null)
				UiUtil.showToast(activity, msg.obj.toString());
		}
	}

	/**
	 * All three loads start at once, so their results can arrive in any order.
	 */
	public void load()
	{
		loadUserInfo();
		loadPictureList();
		loadStats();
	}

	/**
	 * 加载统计数据
	 */
	protected final void loadStats()
	{
		runInThread(new LoadStatsTask(this));
	}

	/**
	 * 加载相片列表
	 */
	protected final void loadPictureList()
	{
		// The loading text is set on the calling thread before the worker starts, so this must be
		// called from the UI thread.
		messageLayout.showMessage(true, "加载中...", false);
		runInThread(new LoadPictureListTask(this));
	}

	/**
	 * 下载用户信息
	 */
	protected final void loadUserInfo()
	{
		// Each call creates a new dialog, and only the newest one is kept in loadingDialog.
		loadingDialog = new LoadingDialog(activity, "加载数据...");
		loadingDialog.dialog.show();
		runInThread(new LoadUserTask(this));
	}

	protected abstract User fetchUser() throws NetworkException;

	protected abstract List<BannerInfo> fetchPictures() throws NetworkException;

	protected abstract void onInfoBound();

	protected abstract UserStats fetchStats() throws NetworkException;

	protected final boolean isSpecialUser()
	{
		// True when commendIdx equals the user's own idx; false when there is no user.
		return (userInfo != null && userInfo.commendIdx == userInfo.idx);
	}

	/**
	 * 绑定用户数据
	 */
	protected final void bindUserInfo()
	{
		if (userInfo != null)
		{
			boolean isSpecial = false;
			// The icon is hidden first, so a user who is not VIP, or whose level has no preset
			// bitmap, shows no icon.
			vipIcon.setVisibility(View.GONE);
			// VIP
			if (userInfo.isVip != 0)
			{
				Resources resources = activity.getResources();
				Bitmap vipBitmap = DrawableLoader.getPresetBitmap(resources, userInfo.level);
				if (vipBitmap != null)
				{
					vipIcon.setVisibility(View.VISIBLE);
					vipIcon.setImageBitmap(vipBitmap);
				}
			}
			// 靓号
			idView.setText("靓号：" + userInfo.cno);
			// 地址
			String area = userInfo.nickname;
			// The area is appended only when either id is non-zero, and provinceName must then be
			// non-null. Equal names show once, as name【A】; otherwise the form is name【AB】.
			if (userInfo.proId != 0 || userInfo.cityId != 0)
			{
				if (userInfo.provinceName.equals(userInfo.cityName))
				{
					area += "【" + userInfo.provinceName + "】";
				}
				else
				{
					area += "【" + userInfo.provinceName + userInfo.cityName + "】";
				}
			}
			nameView.setText(area);
			// 身份
			try
			{
				// Levels 100, 90 and 80 each set an identity icon and mark the user special; 80
				// also hides the level icon.
				switch (userInfo.level)
				{
					case 100:
						identityIcon.setImageResource(2130837542);
						isSpecial = true;
						break;
					case 90:
						identityIcon.setImageResource(2130837844);
						isSpecial = true;
						break;
					case 80:
						identityIcon.setImageResource(2130837558);
						levelIcon.setVisibility(View.GONE);
						isSpecial = true;
						break;
					default:
						break;
				}
				// 绿卡
				switch (userInfo.card)
				{
					case 1:
						greenCardIcon.setVisibility(View.VISIBLE);
						break;
					default:
						greenCardIcon.setVisibility(View.GONE);
						break;
				}
				// 等级
				String levelString = "v" + userInfo.userGrade;
				// The level drawable is looked up by name: "v" plus userGrade, or "z" plus
				// singerGrade for a special user. For example, userGrade 3 looks up drawable v3.
				if (isSpecialUser())
				{
					levelString = "z" + userInfo.singerGrade;
					identityIcon.setImageResource(2130837509);
					isSpecial = true;
				}

				// getIdentifier returns 0 when no drawable has that name.
				int levelId = activity.getResources().getIdentifier(levelString, "drawable", activity.getPackageName());
				levelIcon.setImageResource(levelId);
				if (isSpecial)
				{
					identityIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					identityIcon.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
			}
			// Any exception in the identity and level block is swallowed, so onInfoBound and the
			// face refresh still run.
			onInfoBound();
			refreshFace();
		}
	}
	
	public final void onResume()
	{
		// Shows the face again on resume through the same loader, once one has been created.
		refreshFace();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps before any picture result has arrived do nothing.
		if (pictureAdapter != null)
		{
			pictureAdapter.showPicture(position);
		}
	}
}
