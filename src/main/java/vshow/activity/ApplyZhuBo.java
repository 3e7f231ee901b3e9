/*
 * Form for an application that collects name, phone, QQ, address, remark, sex and a face picture,
 * and sends them to the server as one GET request. The picture flow goes: showPicDialog offers the
 * camera (takePhoto) or the album (pickPhoto). onActivityResult forwards every result to
 * ApplyHandler as a message whose what is the request code. uploadImage posts the upload outcome
 * to the same handler. checkInput copies the form and the session's id and sign into fields, and
 * submitApply reads those fields, so checkInput has to run first. startUploadThread hands the work
 * to ApplySubmitThread.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zalveren.vshow.R;
import com.api.util.ApiUtils;
import vshow.account.DownloadTask;
import vshow.account.http.RepeatedFileBody;
import vshow.exception.NetworkException;
import vshow.entity.User;
import vshow.login.UserSession;
import vshow.task.LoadImageTask;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class ApplyZhuBo extends BaseActivity {
	private Button backButton;
	private Button submitButton;
	private Context appContext;

	private RadioGroup sexGroup;

	EditText nameEdit;
	EditText telEdit;
	EditText qqEdit;
	EditText addressEdit;
	EditText remarkEdit;

	long userId;
	String sign;

	int sex = 0;
	String name = "";
	String tel = "";
	String qq = "";
	String address = "";
	String remark = "";

	private RelativeLayout cameraLayout;
	private RelativeLayout albumLayout;
	private RelativeLayout picLayout = null;
	ProgressDialog uploadDialog = null;
	protected AlertDialog pickDialog = null;
	LoadImageTask uploadTask = null;

	Uri photoUri = null;
	String photoPath = null;
	String capturePath = null;

	ImageView faceImage = null;
	String faceUrl = "";

	/**
	 * Receives the request codes 33041 to 33047 used below, both as activity results and as upload
	 * and download outcomes.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ApplyHandler(this);

	/**
	 * Returns null when the stream cannot be opened; in that case the exception is only printed.
	 */
	private Bitmap decodeUri(Uri selectedImage) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(selectedImage));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ApplyZhuBo.class);
		context.startActivity(intent);
	}

	// Opens the system crop screen for the picked image
	final void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// The crop asks for a square of 200 by 200 pixels, returned as data, and its result comes
		// back through onActivityResult as 33044.
		startActivityForResult(intent, 33044);
	}

	final void showUploadProgress() {
		uploadDialog = ApiUtils.showProgressDialog(this, "正在上传,请稍等...");
	}

	/**
	 * A null photoPath makes new File throw, and the empty catch turns that into a no-op.
	 */
	final void deleteTempPhoto() {
		try {
			File file = new File(photoPath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}

	final String submitApply() {
		// The user-typed fields are passed through Uri.encode, so "A B" is sent as "A%20B" and a
		// typed "&" cannot split the query. faceUrl and sign are appended unencoded.
		String url = "http://api.live.example/phone/applyzhubo.ashx?useridx="
				+ userId + "&name=" + Uri.encode(name) + "&tel=" + Uri.encode(tel) + "&sex=" + sex
				+ "&qq=" + Uri.encode(qq) + "&address=" + Uri.encode(address) + "&remark=" + Uri.encode(remark)
				+ "&img=" + faceUrl + "&sign=" + sign;
		String result = "";
		try {
			result = DownloadTask.fetchText(url);
		} catch (Exception e) {
		}
		// Any failure of the request yields an empty string, the same as an empty reply.
		return result;
	}

	// Shows the face image from the local cache, downloading it if needed
	final void showFace() {
		if (faceUrl != null && faceUrl.length() > 0) {
			if (faceUrl.indexOf("http://") != -1) {
				if (!loadLocalFace()) {
					String dir = BitmapFileUtils.createAppDir(this, "/face/");
					// On a cache miss the picture is downloaded into the face folder, and the task
					// reports back with 33041.
					uploadTask = new LoadImageTask(handler, faceUrl, dir, 33041);
					uploadTask.execute(new Void[0]);
				}
			} else {
				faceImage.setImageBitmap(decodeUri(Uri.parse(faceUrl)));
			}
		}
	}

	final boolean loadLocalFace() {
		boolean r = false;
		Bitmap fb = BitmapFileUtils.decodeFile(
				BitmapFileUtils.createAppDir(this, "/face/")
						+ AppUtil.md5(faceUrl));
		// A null bitmap counts as not cached, and showFace then downloads the picture.
		if (fb != null) {
			faceImage.setImageBitmap(fb);
			r = true;
		}
		return r;
	}

	final void takePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The path is kept in capturePath because uploadImage later reads the picture from that
		// same file.
		capturePath = BitmapFileUtils.createAppDir(this, "/face/")
				+ SystemClock.currentThreadTimeMillis() + "_pic.jpg";
		photoUri = Uri.fromFile(new File(capturePath));
		// The "output" extra tells the camera to write the photo to capturePath, and the result
		// comes back as 33042.
		intent.putExtra("output", photoUri);
		startActivityForResult(intent, 33042);
	}

	final void pickPhoto() {
		Intent intent = new Intent("android.intent.action.PICK", null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The album result comes back as 33043.
		startActivityForResult(intent, 33043);
	}

	// Reads the form and checks the required fields and the login state
	final Boolean checkInput() {
		UserSession.getInstance();
		User user = UserSession.getUser();
		userId = user.idx;
		sign = user.sign;
		name = nameEdit.getText().toString().trim();
		tel = telEdit.getText().toString().trim();
		qq = qqEdit.getText().toString().trim();
		address = addressEdit.getText().toString().trim();
		remark = remarkEdit.getText().toString().trim();
		Boolean valid;
		// Name, phone and QQ must be non-empty after trimming; address and remark may be empty.
		if (name.length() != 0 && tel.length() != 0 && qq.length() != 0) {
			// An empty session sign is treated as an expired login. The dialog's OK button goes to
			// LoginDialogListener, and the form counts as invalid.
			if (sign.length() == 0) {
				new AlertDialog.Builder(this).setIcon(2130837600)
						.setTitle("提示").setMessage("登录过期,请重新登录！")
						.setPositiveButton(R.string.ok,
								new LoginDialogListener(this)).show();
				valid = false;
			} else {
				valid = true;
			}
		} else {
			ApiUtils.showAlertDialog(this, "提示", "姓名、电话和QQ为必填项,请检查!");
			valid = false;
		}
		return valid;
	}

	protected final void showPicDialog() {
		// The inflater comes from the application context stored in onCreate.
		LayoutInflater inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pickDialog = new AlertDialog.Builder(ApplyZhuBo.this).create();
		pickDialog.setTitle("设置头像");
		pickDialog.setButton2("取消", new ApplyCancelListener(this));
		View layout = inflater.inflate(R.layout.upload_pic, null);
		cameraLayout = (RelativeLayout) layout
				.findViewById(R.id.userinfoedit_camera_pic);
		// The camera row gets ApplyBackListener and the album row gets ApplyRetryListener.
		cameraLayout.setOnClickListener(new ApplyBackListener(this));
		albumLayout = (RelativeLayout) layout
				.findViewById(R.id.userinfoedit_choose_pic);
		albumLayout.setOnClickListener(new ApplyRetryListener(this));
		View mainView = layout.findViewById(R.id.userinfoedit_pic);
		// Any exception from showing the dialog is swallowed, so a failed show leaves pickDialog
		// created but hidden.
		try {
			pickDialog.setView(mainView);
			pickDialog.show();
		} catch (Exception ex) {
		}
	}

	final void hidePicDialog() {
		if (pickDialog != null && pickDialog.isShowing()) {
			pickDialog.dismiss();
		}
	}

	// Closes the progress dialog and shows the uploaded face
	final void finishUpload() {
		dismissUploadDialog();
		showFace();
	}

	protected final void startUploadThread() {
		ApplySubmitThread sithread = new ApplySubmitThread(this);
		sithread.start();
	}

	final void dismissUploadDialog() {
		try {
			// The field is set to null after dismissing, so a second call does nothing.
			if (uploadDialog != null) {
				uploadDialog.dismiss();
				uploadDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, whatever resultCode says, so the handler can also get a
		// cancelled result whose data is null.
		handler.obtainMessage(requestCode, data).sendToTarget();
	}

	/**
	 * Reports only through the handler: 33045 with arg1 100 and a done message when a URL comes
	 * back, and 33047 when the URL is null or empty. On NetworkException it also sends 33047, with
	 * the exception text as obj.
	 */
	protected final void uploadImage() {
		try {
			RepeatedFileBody repeatedFileBody = new RepeatedFileBody(
					capturePath);
			repeatedFileBody.setListener(new ApplyUploadCallback(this));
			// The uploaded file is the camera photo at capturePath. The returned URL replaces
			// faceUrl, which showFace and submitApply then use.
			faceUrl = ApiUtils.uploadPhonePic(0, repeatedFileBody);
			if (faceUrl != null && faceUrl.length() > 0) {
				handler.obtainMessage(33045, 100,
						0, "上传完成").sendToTarget();
			} else {
				handler.obtainMessage(33047)
						.sendToTarget();
			}
		} catch (NetworkException e) {
			handler.obtainMessage(33047,
					e.getMessage()).sendToTarget();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_zhubo);

		appContext = this.getApplication();
		backButton = (Button) findViewById(R.id.btn_back);
		submitButton = (Button) findViewById(R.id.btn_sub_apply);
		nameEdit = (EditText) findViewById(R.id.username);
		telEdit = (EditText) findViewById(R.id.tel);
		qqEdit = (EditText) findViewById(R.id.qq);
		addressEdit = (EditText) findViewById(R.id.address);
		remarkEdit = (EditText) findViewById(R.id.remark);
		sexGroup = (RadioGroup) findViewById(R.id.radioGroup_sex_id);
		// 上传头像
		picLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_pic);
		faceImage = (ImageView) findViewById(R.id.userinfo_pic);

		backButton.setOnClickListener(new FinishClickListener(this));
		sexGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
		picLayout.setOnClickListener(new PhotoClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));

	}

}
