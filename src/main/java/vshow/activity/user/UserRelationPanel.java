/*
 * Shows a user's profile panel together with a follow control. fetchUser, fetchPictures and
 * fetchStats load data for the user id given at construction, and onInfoBound reworks the header
 * for special users to show their live status and a room button. Follow requests run as
 * ExecuteRelationTask instances, with at most one running at a time and the follow state carried
 * from one task to the next. A RelationBroadcaster passes relation results to
 * RelationResultListener, and destroy unregisters it.
 */
package vshow.activity.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.util.List;

import vshow.activity.VideoRoom;
import vshow.entity.BannerInfo;
import vshow.entity.User;
import vshow.entity.UserStats;
import vshow.exception.NetworkException;
import vshow.login.LoginManager;
import vshow.login.UserSession;
import vshow.task.ExecuteRelationTask;
import vshow.util.RelationBroadcaster;

/**
 * 用户关系面板处理
 */
final class UserRelationPanel extends UserInfoPanel {
	private UserBusinessCard card; // 个人中心
	private long userId = 0; // 当前用户cno
	private TextView relationText = null;
	/** 关注或取消关注 */
	private ExecuteRelationTask relationTask = null;
	private boolean canRelate = false; // 可以关注或取消关注
	private boolean followed = false; // 是否已关注

	RelationBroadcaster relationHelper = null;

	/**
	 * canRelate is fixed from the login state at construction, so logging in later does not enable
	 * relation requests on this panel. The result listener stays registered until destroy is
	 * called.
	 */
	UserRelationPanel(UserBusinessCard card,Activity activity, Handler handler, long cno,boolean isfollow) {
		super(activity, handler);
		this.card = card;
		this.userId = cno;
		this.canRelate = UserSession.isLoggedIn();
		this.followed = isfollow;

		this.relationHelper = new RelationBroadcaster(activity);
		this.relationHelper.register(new RelationResultListener(this));
	}

	@Override
	public final void bindViews() {
		super.bindViews();

		// The relation text starts with the first label of ExecuteRelationTask. Its state is
		// queried only when the panel was built while logged in.
		relationText = ((TextView) activity.findViewById(R.id.userinfo_relation));
		relationText.setVisibility(View.VISIBLE);
		relationText.setText(ExecuteRelationTask.TAG_TEXT[0]);

		if (canRelate) {
			requestRelation(65537); // 查询关注状态
		}
	}

	/** 关注或取消关注操作 */
	public final void requestRelation(int taskId) {
		// The follow state from the constructor applies only to the first task. Later tasks take
		// the state from the previous task once it has finished.
		boolean isFollowed = followed;
		if (relationTask != null) {
			if (relationTask.getStatus() == AsyncTask.Status.RUNNING) {
				return; // 有任务执行中，不再重复发起请求
			} else {
				isFollowed = relationTask.isRelation();
			}
		}
		// The session user is read again on each request.
		User user = UserSession.getInstance().getUser();
		relationTask = new ExecuteRelationTask(user, userId, isFollowed,
				relationText);
		relationTask.execute(new Integer[] { taskId, 0 });
	}

	@Override
	public final void setFollowListener(View.OnClickListener listener) {
		super.setFollowListener(listener);
		// The relation text gets the same listener as the follow button.
		relationText.setOnClickListener(listener);
	}

	/** Relation点击处理 */
	protected final void handleClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_relation:
			if (!canRelate) { // 跳转至登录页面
				new LoginManager(activity, handler).checkLoginOrShowTips();
			} else {
				requestRelation(65538); // 关注或取消关注
			}
			break;
		case R.id.userinf_but:
			// Opens the room of the loaded user and closes the card, so this needs userInfo to be
			// loaded.
			VideoRoom.start(activity, userInfo.cno);
			card.finish();
		default:
			break;
		}
	}

	@Override
	protected final void showError(Message msg) {
		if (msg.arg1 == 6144) { // 用户不存在或已删除
			if (loadingDialog != null) {
				loadingDialog.dialog.dismiss();
			}
			// Shows the server's text on the card, so this branch expects msg.obj to be set.
			card.showAlert(msg.obj.toString());
		} else {
			super.showError(msg);
		}
	}
	
	@Override
	public final void load() {
		super.load();
	}
	
	@Override
	protected final User fetchUser() throws NetworkException {
		// All three fetch methods use the id passed at construction, not the id of the logged-in
		// user.
		return ApiUtils.getSelfInfo(userId);
	}
	
	@Override
	protected final List<BannerInfo> fetchPictures() throws NetworkException {
		return ApiUtils.getAlbumList(userId);
	}
	
	@Override
	protected final void onInfoBound() {
		// For a special user the title and follow button switch to live status and room entry. The
		// button stays visible only when the user is live with room type 0; otherwise it is hidden
		// and the offline text is shown.
		if (isSpecialUser()) {
			titleView.setText(R.string.live_status);
			followButton.setText(R.string.in_room);
			infoLayout.setVisibility(View.VISIBLE);
			if (userInfo.liveStatus && userInfo.roomType == 0) {
				vTextView.setText(R.string.live_status_1);
			} else {
				followButton.setVisibility(View.GONE);
				vTextView.setText(R.string.live_status_0);
			}
		}
	}
	
	@Override
	protected final UserStats fetchStats() throws NetworkException {
		return ApiUtils.getWeiboCount(userId);
	}

	public final void destroy() {
		// Unregisters the result listener that the constructor added.
		relationHelper.unregister();
	}
}
