/*
 * Shows three reward tasks (registration, first top-up, phone binding) and lets the user claim
 * their rewards. refreshState loads statuses on a RoomInfoThread behind a progress dialog.
 * updateTaskViews sets each row's text, button and listener from taskStatus, payTaskStatus and
 * bindingTaskStatus. fetchTaskList stores the userId and sign that fetchQuest later puts in its
 * URL, and showRewardDialog shows the top-up or binding reward popup.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.api.util.ApiUtils;
import vshow.account.DownloadTask;
import com.zalveren.vshow.R;

import vshow.entity.TaskStatus;
import vshow.entity.User;
import vshow.login.LoginManager;
import vshow.login.UserSession;
import vshow.util.AppUtil;

public class Task extends BaseActivity {
	
	private Button backButton;
	Button registerButton;
	Button payTaskButton;
	Button bindingTaskButton;
	TextView stateText;
	TextView payStateText;
	TextView bindingStateText;
	View taskLayout;
	View regLayout;
	private long userId;
	private String sign; 
	TaskStatus taskStatus;
	TaskStatus payTaskStatus;
	TaskStatus bindingTaskStatus;
	LoginManager taskLoader;
	ProgressDialog progressDialog = null;
	User userInfo;
	int payCompleted = 0;
	int pendingCount = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new TaskStatusHandler(this);

	/**
	 * Returns the response text, or an empty string on any failure. userId and sign are set by
	 * fetchTaskList, so before that call they are 0 and null.
	 */
	final String fetchQuest(int questId) {

        String url = "https://api.show.example/phone/quest/sequest.ashx?" +
                "useridx=" + userId + "&qid=" + questId + "&sign=" + sign;
        String result = "";
        try {
        	result = DownloadTask.fetchText(url);
		} catch (Exception e) {
		}
		return result;
	}

	static void showAlert(Task task, Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setIcon(2130837600).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, new CancelDialogListener(task)).show();
	}
	
	/**
	 * A missing session user or a failed request both end in the empty string.
	 */
	final String fetchTaskList(){
		String result = "";
		try {
			UserSession.getInstance();
			User user = UserSession.getUser();
			userId = user.idx;
			sign = user.sign;
			String url = "https://api.show.example/phone/quest/getquestlist.ashx?" +
                    "useridx=" + userId;
	        result = DownloadTask.fetchText(url);
		} catch (Exception e) {
		}
		return result;
	}

	// 根据任务状态刷新界面
	static void updateTaskViews(Task task) {
		// Every row follows the same rule: completed 1 and received 0 is unclaimed with a claim
		// action, completed 1 and received 1 is done with its button hidden, and anything else is
		// not done. A null registration status hides that row; a null top-up or binding status
		// shows as not done.
		if (task.taskStatus != null) {
			task.regLayout.setVisibility(View.VISIBLE);
			if (task.taskStatus.completed == 1 && task.taskStatus.received == 0) {
				task.stateText.setText("未领取");
				task.registerButton.setText("领取秀币");
				task.registerButton.setOnClickListener(new ReceiveClickListener(task));
			} else if (task.taskStatus.completed == 1 && task.taskStatus.received == 1) {
				task.stateText.setText("已完成");
				task.registerButton.setVisibility(View.INVISIBLE);
			} else {
				task.stateText.setText("未完成");
				task.registerButton.setText("马上注册");
				task.registerButton.setVisibility(View.VISIBLE);
			}
		} else {
			task.regLayout.setVisibility(View.GONE);
		}
		if (task.payTaskStatus != null) {
			if (task.payTaskStatus.completed == 1 && task.payTaskStatus.received == 0) {
				task.payStateText.setText("未领取");
				// Opens the reward dialog automatically only when the screen was started with
				// the extra "completed" set to 1.
				if (task.payCompleted == 1) {
					task.showRewardDialog(1);
				}
			} else if (task.payTaskStatus.completed == 1 && task.payTaskStatus.received == 1) {
				task.payStateText.setText("已完成");
				task.payTaskButton.setVisibility(View.INVISIBLE);
				task.payTaskButton.setOnClickListener(null);
			} else {
				task.payStateText.setText("未完成");
			}
		} else {
			task.payStateText.setText("未完成");
		}
		if (task.bindingTaskStatus != null) {
			if (task.bindingTaskStatus.completed == 1 && task.bindingTaskStatus.received == 0) {
				task.bindingStateText.setText("未领取");
				task.bindingTaskButton.setText("领取礼包");
				task.bindingTaskButton.setOnClickListener(new ThirdTabClickListener(task));
			} else if (task.bindingTaskStatus.completed == 1 && task.bindingTaskStatus.received == 1) {
				task.bindingStateText.setText("已完成");
				task.bindingTaskButton.setVisibility(View.INVISIBLE);
			} else {
				task.bindingStateText.setText("未完成");
				task.bindingTaskButton.setText("绑定手机");
				task.bindingTaskButton.setVisibility(View.VISIBLE);
			}
		} else {
			task.bindingStateText.setText("未完成");
			task.bindingTaskButton.setText("绑定手机");
			task.bindingTaskButton.setVisibility(View.VISIBLE);
		}
		// The layout hidden in onCreate becomes visible only after every row is set, and the
		// loading dialog is closed last.
		task.taskLayout.setVisibility(View.VISIBLE);
		task.dismissProgress();
	}

	/**
	 * Shows its own progress dialog and reloads the user on a TaskLoadThread.
	 */
	static void refreshUserInfo(Task task) {
		task.progressDialog = ApiUtils.showProgressDialog(task, "正在更新用户信息...");
		new TaskLoadThread(task).start();
	}
	
	final void refreshState(){
		// When logged in, any open dialog is closed before the field is replaced, so the earlier
		// one is not left showing. When logged out, the not-done state is shown at once with no
		// network call.
		if(UserSession.isLoggedIn()){
			dismissProgress();
			progressDialog = ApiUtils.showProgressDialog(this, "正在加载任务...");
			RoomInfoThread thread = new RoomInfoThread(this);
			thread.start();
		}else{
			stateText.setText("未完成");
			payStateText.setText("未完成");
			registerButton.setText("马上注册");
			registerButton.setVisibility(View.VISIBLE);
			taskLayout.setVisibility(View.VISIBLE);
			dismissProgress();
		}
	}
	
	final void showRewardDialog(int type){
        View v = null;  
			if (type == 1) {// 首充礼包
				v = LayoutInflater.from(this).inflate(
						R.layout.task_pay_libao, null);
			} else if (type == 2) {// 绑定礼包
				v = LayoutInflater.from(this).inflate(
						R.layout.task_bingtel_libao, null);
			}
			final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
			dialog.setContentView(v);
			dialog.setCanceledOnTouchOutside(true);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setBackgroundDrawable(new BitmapDrawable());
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics dm = AppUtil.getDisplayMetrics(this);
			
	        // Width and height both come from ApiUtils.scaleRound with 200 and the screen density,
	        // so the dialog is square at any density.
	        lp.width = ApiUtils.scaleRound(200.0F, dm.density);
			lp.height = ApiUtils.scaleRound(200.0F, dm.density);
			dialogWindow.setAttributes(lp);
			dialog.show();
			
			TextView titleMsg = (TextView) v.findViewById(R.id.titleMsg);
			TextView pay = (TextView) v.findViewById(R.id.btn_pay);
			// 充值
			if(type == 1){
				// A null status or completed 0 invites the user to act, and completed 1 offers the
				// claim. The listener receives the type and the dialog, so one click handler
				// serves both popups.
				if(payTaskStatus == null || payTaskStatus.completed == 0){
					titleMsg.setText("首次充值,赠送豪华大礼包");
					pay.setText("马上充值");
				}else if(payTaskStatus.completed == 1){
					titleMsg.setText("恭喜您,获得豪华大礼包");
					pay.setText("领取");
				}
			}//绑定手机
			else if(type == 2){
				if(bindingTaskStatus == null || bindingTaskStatus.completed == 0){
					titleMsg.setText("绑定手机,赠送大礼包");
					pay.setText("马上绑定");
				}else if(bindingTaskStatus.completed == 1){
					titleMsg.setText("恭喜您,获得大礼包");
					pay.setText("领取");
				}
			}
			pay.setOnClickListener(new TaskRewardClickListener(this, type,  dialog));
	}

	/**
	 * Clearing the field makes repeated calls harmless; an exception from dismiss() is only
	 * printed.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 生命周期函数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		payCompleted = intent.getIntExtra("completed", 0);
		setContentView(R.layout.task);
		UserSession.getInstance();
		userInfo = UserSession.getUser();
		// 初始化控件
		backButton = (Button) this.findViewById(R.id.btn_back);
		registerButton = (Button) this.findViewById(R.id.btn_register);
		stateText = (TextView) this.findViewById(R.id.stateMsg);
		taskLayout = this.findViewById(R.id.task_layout);
		regLayout =  this.findViewById(R.id.regRelativeLayout);
		// Stays hidden until updateTaskViews or the logged-out branch of refreshState fills the
		// rows.
		taskLayout.setVisibility(View.INVISIBLE);	 
		payTaskButton = (Button) this.findViewById(R.id.btn_pay_task);
		bindingTaskButton = (Button) this.findViewById(R.id.btn_binding_task);
		payStateText = (TextView) this.findViewById(R.id.payStateMsg);
		bindingStateText = (TextView) this.findViewById(R.id.bindingStateMsg);
		taskLoader = new LoginManager(this, handler);
        // refreshState runs before these listeners are set. updateTaskViews later replaces the
        // register and binding listeners when a reward is unclaimed.
        refreshState();
		backButton.setOnClickListener(new TaskHomeClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
        payTaskButton.setOnClickListener(new FirstTabClickListener(this));
        bindingTaskButton.setOnClickListener(new SecondTabClickListener(this));
	}
}
