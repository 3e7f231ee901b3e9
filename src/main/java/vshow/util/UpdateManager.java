/*
 * Runs the app update flow through a handler, which by default is an UpdateHandler built with this
 * object. startUpdateCheck posts 6150 to show the checking dialog and starts UpdateCheckTask on a
 * thread. Later messages arrive in onUpdateMessage, where 6145 compares versions and may open a
 * prompt or the download dialog, which starts UpgradeTask. Progress (6146), failure (6147) and
 * install (6148) messages then drive the dialog and the installer.
 */
package vshow.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.view.LoadingDialog;

public final class UpdateManager {

	Context context = null;
	private Handler handler = null;
	JSONObject versionInfo = null;
	private LoadingDialog loadingDialog = null;
	private ProgressBar progressBar = null;
	private AlertDialog dialog = null;
	private TextView progressText = null;
	String apkPath = null;
	private Thread downloadThread = null;
	boolean forceUpdate = false;
	boolean installStarted = false;

	@SuppressLint("HandlerLeak")
	public UpdateManager(Context context, Handler callback) {
		// context must be an Activity, because it is cast here and in installApk.
		this.context = context;
		this.handler = callback;
		if (this.handler == null) {
			this.handler = new UpdateHandler(this);
		}

		DeviceInfoCollector collector = new DeviceInfoCollector((Activity) context);
		apkPath = collector.collect();

		// 先删除已有的升级包
		UpdateManager.deleteFile(buildApkPath(""));

	}

	private void runInBackground(Runnable action) {
		downloadThread = new Thread(action);
		downloadThread.start();

	}

	static boolean deleteFile(String file) {
		File apkFile = new File(file);
		boolean result = true;
		if (apkFile.exists()) {
			result = apkFile.delete();
		}
		return result;

	}

	/**
	 * Builds <app dir>/vshow_update<postfix>.apk from createAppDir(context, "/"). An existing file
	 * is deleted. If that fails, the name is retried with the current thread's CPU time in ms
	 * appended, such as vshow_update1234.apk, until a name is free or deletable.
	 */
	final String buildApkPath(String postfix) {
		String filename = BitmapFileUtils.createAppDir(context, "/") + "vshow_update" + postfix
				+ ".apk";
		File f = new File(filename);
		if (f.exists()) {
			// 删除已存在的文件
			if (!f.delete()) {
				filename = buildApkPath(postfix + SystemClock.currentThreadTimeMillis());
			}
		}
		return filename;

	}

	private void showUpdateDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg).setPositiveButton("立即更新", new UpdateNowClickListener(this));

		// Forced updates get no postpone button, and the dialog ignores back presses.
		if (!forceUpdate) {
			builder.setNegativeButton("稍后再说", new DialogClickListener(this));
		}
		dialog = builder.show();
		dialog.setCancelable(false);
	}

	/**
	 * Must run before 6146 or 6147 arrives, because those use progressBar, progressText and
	 * dialog, which are set here.
	 */
	final void showDownloadDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.userinfoedit_item, null);
		rl.findViewById(R.id.userinfoedit_pic_update).setVisibility(View.VISIBLE);
		View v = rl.findViewById(R.id.userinfoedit_pic_update).getRootView();

		progressBar = (ProgressBar) v.findViewById(R.id.userinfoedit_upprogress);
		progressText = (TextView) v.findViewById(R.id.userinfoedit_uptext);

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setView(v);
		dialog.show();

		runInBackground(new UpgradeTask(this));

	}

	protected final void sendMessage(int msgId) {
		sendMessageWithArg(msgId, 0, null);
	}

	protected final void sendMessageWithArg(int msgId, int arg1, Object object) {
		// Once finalize clears handler, every send is dropped; arg2 is always 0.
		if (handler != null) {
			handler.obtainMessage(msgId, arg1, 0, object).sendToTarget();
		}
	}

	protected final void sendMessageWithObject(int msgId, Object object) {
		sendMessageWithArg(msgId, 0, object);
	}

	public final void onUpdateMessage(Message msg) {
		switch (msg.what) {
		// The loading dialog is created once and reused on later checks.
		case 6150:
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context, "正在检测版本...");
			}
			loadingDialog.dialog.show();

			break;
		case 6148:
			installApk(msg.obj.toString());
			break;
		case 6145:
			dismissCheckingDialog();
			if (!checkForUpdate()) {
				UiUtil.showToast(context, "当前已是最新版本");
			}
			break;
		case 6144:
			if (msg.obj != null) {
				UiUtil.showToast(context, msg.obj.toString());
			} else {
				UiUtil.showToast(context, "版本检测失败");
			}
			dismissCheckingDialog();
			break;
		// arg1 is the progress value and obj the optional label; a value of exactly 100 closes the
		// dialog.
		case 6146:
			if (msg.obj != null) {
				progressText.setText(msg.obj.toString());
			}
			progressBar.setProgress(msg.arg1);
			if (msg.arg1 == 100) {
				dialog.cancel();
			}
			break;
		case 6147:
			UiUtil.showToast(context, "下载升级包失败");
			dialog.cancel();
			break;
		default:
			break;
		}
	}

	public final void installApk(String apkFilePath) {
		UiUtil.showToast(context, "下载升级包完成，开始安装...");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(apkFilePath);
		// The file Uri with the package-archive MIME type opens the system installer; 6149 is the
		// request code the activity sees in its result.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		((Activity) context).startActivityForResult(intent, 6149);
		installStarted = true;
	}

	public final boolean isForceUpdate() {
		return forceUpdate;
	}

	public final boolean isInstallStarted() {
		return installStarted;
	}

	public final void startUpdateCheck() {
		sendMessageWithArg(6150, 0, null);
		runInBackground(new UpdateCheckTask(this));
	}

	public final void dismissCheckingDialog() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Requires versionInfo to be set, because only JSONException is caught. Returns true whenever
	 * the server number parses higher, even when no network means no prompt is shown. Example:
	 * with a higher server number and forceUpdate set, wifi opens the download dialog directly;
	 * mobile, or an unforced update, shows a confirmation dialog first.
	 */
	public final boolean checkForUpdate() {
		boolean needUpdate = false;

		try {
			float serverVersionNum = AppUtil.parseNumber(versionInfo.getString("version"));
			String localVersion = AppUtil.getVersionName(context);
			float localVersionNum = AppUtil.parseNumber(localVersion);

			if (localVersionNum < serverVersionNum) {
				needUpdate = true;

				int netType = NetworkController.getNetworkType(context);
				if (netType == 0) {
					// 本次不提示
				} else if (forceUpdate) {
					if (NetworkController.isNetworkAvailable(context)) {
						if (netType == 1) {
							showUpdateDialog("有新版本进行更新，当前您使用的不是wifi网络，是否确定要更新？");
						} else {
							showDownloadDialog();
						}
					}
				} else {
					try {
						if (NetworkController.isNetworkAvailable(context)) {
							if (netType == 1) {
								showUpdateDialog("有新版本进行更新，当前您使用的不是wifi网络，是否确定要更新？");
							} else {
								showUpdateDialog("有新版本进行更新，是否确定要更新？");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {

		}

		return needUpdate;
	}

	@Override
	protected final void finalize() {
		// Only drops references; the download thread itself keeps running.
		downloadThread = null;
		handler = null;
		context = null;
		versionInfo = null;
		loadingDialog = null;
		progressBar = null;
		dialog = null;
	}

}
