/*
 * Base class for one editable profile field. initItem calls buildView, which subclasses use to
 * show a dialog; the confirm button gets an EditConfirmClickListener built on this item, and
 * subclasses override onConfirm to change userInfo and call startSubmit. startSubmit shows a
 * loading dialog and runs submit on a SubmitThread, which posts 36871 on success or 36870
 * otherwise to the editor's handler, tagged with the item type. handleMessage closes the loading
 * dialog, shows the result and, on success, saves the user in the session.
 */
package vshow.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import vshow.entity.User;
import vshow.exception.NetworkException;
import vshow.login.UserSession;
import vshow.util.UiUtil;
import vshow.view.LoadingDialog;

/** 用户资料修改项基类 */
public class UserInfoEditItem {

	/** 外部容器 */
	protected UserInfoEdit editor = null;
	/** 页面对话框 */
	protected AlertDialog dialog = null;
	/** 确认按钮事件 */
	private DialogInterface.OnClickListener clickListener = null;
	/** 用户信息 */
	protected User userInfo = null;
	/** 资料项类型 */
	private int type = 0;
	/** 进度对话框 */
	private LoadingDialog progressDialog = null;
	/** 线程 */
	private Thread submitThread = null;
	
	/** 确认按钮点击事件处理 */
	protected void onConfirm() {
		
	}

	/** 生成页面 */
	protected void buildView() {
		
	}
	
	/** 发送结果提交 */
	private void sendMessage(int what, Object obj) {
		// Posts nothing when the editor or its handler is missing. Otherwise the item's type is
		// sent as arg1.
		if (editor != null && editor.getHandler() != null) {
			editor.getHandler().obtainMessage(what, type, 0, obj).sendToTarget();
		}
	}
	
	/** 发送结果提交 */
	protected final void sendResult(Object obj) {
		sendMessage(36870, obj);
	}
	
	/** 发送事件 */
	protected final void sendWhat(int what) {
		sendMessage(what, null);
	}
	
	/** 处理消息 */
	public void handleMessage(Message msg) {
		// Any message closes the loading dialog first, whatever its code.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		switch (msg.what) {
		case 36870: // 修改资料
			// Only a NetworkException message arrives as text. Other failures send null and get
			// the generic failure toast.
			if (msg.obj != null) {
				UiUtil.showLongToast(editor, msg.obj.toString());
			} else {
				UiUtil.showToast(editor, "修改失败");
			}
			break;
		case 36871:
			// On success the edited user is saved in the session.
			UserSession.getInstance().saveUser(userInfo);
			UiUtil.showToast(editor, "修改成功");
			break;
		default:
			break;
		}
	}

	/** 显示对话框 */
	protected final void showDialog(String title, View view, boolean confirm,
			boolean cancel) {
		dialog = new AlertDialog.Builder(editor).create();
		if (title != null) {
			dialog.setTitle(title);
		}
		// The confirm button appears only when cancel is also requested, so confirm without cancel
		// shows neither button.
		if (confirm && cancel) {
			dialog.setButton("确定", clickListener);
		}
		if (cancel) {
			dialog.setButton2("取消", new EditCancelClickListener());
		}
		if (view != null) {
			dialog.setView(view);
		}
		dialog.show();
	}
	
	/** 提交 */
	protected void submit() {
		// Starts as failure, so a false return or any exception sends 36870. Only a true return
		// from updateMemberInfo switches the event to 36871.
		int event = 36870;
		String errorMsg = null;
		try {
			if (ApiUtils.updateMemberInfo(userInfo)) {
				event =  36871;
			}
		} catch (NetworkException e) {
			errorMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessage(event, errorMsg);
	}
	
	/** 开始提交 */
	protected void startSubmit() {
		if (progressDialog == null) {
			// Created once and reused for later submits of this item.
			progressDialog = new LoadingDialog(editor, "正在提交修改...");
		}
		progressDialog.dialog.show();
		submitThread = new SubmitThread(this);
		submitThread.start();
	}
	
	/** 加载资料项 */
	public final void initItem() {
		buildView();
	}
	
	/** 加载视图 */
	protected final View inflateItem(int id) {
		// Each call inflates a fresh copy of the shared item layout, makes only the section with
		// the given id visible and returns the root that contains it.
		LayoutInflater inflater = LayoutInflater.from(editor);
		RelativeLayout parentView = (RelativeLayout) inflater.inflate(
				R.layout.userinfoedit_item, null);
		RelativeLayout res = (RelativeLayout) parentView.findViewById(id);
		res.setVisibility(View.VISIBLE);
		return res.getRootView();
	}
	
	@Override
	protected void finalize() {
		editor = null;
		userInfo = null;
		dialog = null;
		progressDialog = null;
		clickListener = null;
		submitThread = null;
	}
	
	/** 构造资料项
	 * @param editor 外部容器
	 * @param userInfo 用户信息
	 * @param type 资料项类型
	 */
	public UserInfoEditItem(UserInfoEdit editor, User userInfo, int type) {
		this.type = type;
		this.editor = editor;
		this.userInfo = userInfo;
		// The confirm listener is built here, before any dialog exists, so that showDialog can
		// attach it.
		this.clickListener = new EditConfirmClickListener(this);
	}
}
