/*
 * Changes the avatar through a chain that handleMessage drives by message code. A camera shot
 * (36864) or a gallery pick (36866) goes to the system crop activity, and the cropped bitmap
 * (36865) is written as JPEG to photoPath before an UploadThread posts that file. Upload progress
 * (36869) drives a dialog that cannot be cancelled, 36870 reports failure, and 36871 passes
 * success to the base class. photoPath and photoUri have package access so that
 * PictureClickListener can point them at a new camera file.
 */
package vshow.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.io.File;
import java.io.FileOutputStream;

import vshow.account.http.RepeatedFileBody;
import vshow.entity.User;
import vshow.util.BitmapFileUtils;
import vshow.util.UiUtil;

/** 修改头像项*/
public final class PictureEditItem extends UserInfoEditItem {
	private RelativeLayout cameraLayout = null;
	private RelativeLayout chooseLayout = null;
	private ProgressBar uploadProgress = null;
	private TextView uploadText = null;
	/** 照片Uri */
	Uri photoUri = null;
	/** 照片路径 */
	String photoPath = null;
	
	/** 照片裁剪 */
	private void startCrop(Uri uri) {
		// Asks for a square crop (aspect 2:2) scaled to 200 by 200, with the bitmap returned in
		// the 'data' extra that case 36865 reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2); // 宽高比例
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 200); // 长宽度分辨率
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		editor.startActivityForResult(intent,
				36865); // 结束后，转到结果判断方法;
	}

	/** 准备图片资源Uri */
	private void preparePhoto() {
		photoPath = BitmapFileUtils.createAppDir(editor, "/face/")
			+ SystemClock.currentThreadTimeMillis() + "_pic.jpg";
		photoUri = Uri.parse("file://" + photoPath);
		deleteTempFile();
	}
	
	/** 删除旧的照片文件 */
	private void deleteTempFile() {
		try {
			File photoFile = new File(photoPath);
			if (photoFile.exists()) {
				boolean delresult = photoFile.delete();
				if (!delresult) { // 清除失败，则重新准备一张照片资源
					preparePhoto();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/** 构造图片资料项类
	 * @param editor 外部容器
	 * @param userInfo 用户信息
	 * @param itemType 资料项类型
	 */
	public PictureEditItem(UserInfoEdit editor, User userInfo, int itemType) {
		super(editor, userInfo, itemType);
		// A path exists from construction on, so the gallery route, which never sets photoPath,
		// still has a file to write the crop into.
		preparePhoto();
	}

	/** 消息事件处理 */
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 36864:
			// The camera wrote to photoPath, so the crop reads that file and ignores any data in
			// the message.
			startCrop(Uri.fromFile(new File(photoPath)));
			break;
		case 36865: // 裁剪完成，上传
			if (msg.obj == null) {
				UiUtil.showToast(editor, "照片获取失败，请重试！");
			} else {
				try {
					Intent intent = (Intent) msg.obj;
					// Without a 'data' bitmap nothing is written, and the upload still sends
					// whatever file is at photoPath.
					if (intent != null && intent.getParcelableExtra("data") != null) {
						Bitmap photo = (Bitmap) intent.getParcelableExtra("data");
						FileOutputStream b = new FileOutputStream(photoPath);
						photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
						b.close();
					}
					// 开始上传头像
					View v = inflateItem(R.id.userinfoedit_pic_update);
					uploadProgress = (ProgressBar) v.findViewById(R.id.userinfoedit_upprogress);
					uploadText =  (TextView) v.findViewById(R.id.userinfoedit_uptext);
					// The dialog has no buttons and cannot be cancelled, so it stays open until
					// case 36869 sees 100 or case 36870 closes it.
					showDialog(null, v, false, false);
					dialog.setCancelable(false);
					startSubmit();
				} catch (Exception e) {
					e.printStackTrace();
					sendWhat(36870);
				}
			}
			break;
		case 36866:
			Intent cr = (Intent) msg.obj;
			if (cr != null) {
				Uri uri = cr.getData();
				startCrop(uri);
			}
			break;
		case 36870:
			// Closes the upload dialog and shows the text that came with the message, or a default
			// network-failure toast when there is none. The base handling of 36870 is not used
			// here.
			dialog.cancel();
			String toast = msg.obj != null ? msg.obj.toString()
					: "上传头像失败，网络不给力，稍后重试！";
			UiUtil.showToast(editor, toast);
			break;
		case 36869:
			if (msg.obj != null) {
				String info = new StringBuilder().append(msg.obj.toString())
							.append(" ").append(msg.arg1).append("%").toString();
				uploadText.setText(info);
			}
			// arg1 is the percentage. At 100 the dialog closes and 36871 is sent, which the
			// default branch passes to the base class to save the user and confirm.
			uploadProgress.setProgress(msg.arg1);
			if (msg.arg1 == 100) {
				dialog.cancel();
				sendWhat(36871);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/** 提交图片 */
	@Override
	protected final void submit() {
		try {
			// Runs on the UploadThread. The listener reports upload progress, and a first 0%
			// update with a connecting text is sent before the upload begins.
			RepeatedFileBody fileBody = new RepeatedFileBody(photoPath);
			fileBody.setListener(new UploadProgressListener(this));
			editor.sendMessage(36869, 0, "连接服务器...");
			String result = ApiUtils.uploadPhonePic(userInfo.idx, fileBody);

			// A non-null result is stored as the new picture URL. A null result counts as failure
			// and sends 36870 without text, so the default toast appears.
			if (result != null) {
				userInfo.picUrl = result;
				editor.sendStatus("上传完成");
			} else {
				sendWhat(36870);
			}
		} catch (Exception e) {
			// The exception's message goes out as 36870 and is shown by case 36870.
			sendResult(e.getMessage());
		}
		// The local file is removed after every attempt, whether it succeeded or failed.
		deleteTempFile();
	}
	
	/** 开始上传图片 */
	@Override
	protected final void startSubmit() {
		// Skips the base loading dialog and SubmitThread, because this item shows its own progress
		// dialog.
		new UploadThread(this).start();
	}
	
	@Override
	protected final void buildView() {
		View v = inflateItem(R.id.userinfoedit_pic);
		cameraLayout = (RelativeLayout) v.findViewById(R.id.userinfoedit_camera_pic);
		chooseLayout = (RelativeLayout) v.findViewById(R.id.userinfoedit_choose_pic);
		
		// One listener serves both rows and tells them apart by view id.
		PictureClickListener clickListener = new PictureClickListener(this);
		cameraLayout.setOnClickListener(clickListener);
		chooseLayout.setOnClickListener(clickListener);
		
		PictureTouchListener touchListener = new PictureTouchListener();
		cameraLayout.setOnTouchListener(touchListener);
		chooseLayout.setOnTouchListener(touchListener);

		showDialog("设置头像", v, false, true);
	}

	@Override
	protected final void finalize() {
		// Removes a leftover photo file when the item is collected, then clears the base fields.
		deleteTempFile();
		super.finalize();
	}
	
}
