/*
 * Handles the two choices in the avatar dialog. Each one closes the dialog and starts an activity
 * for a result: either the camera, writing to a new file in the app's face directory with request
 * 36864, or the gallery image picker with request 36866.
 */
package vshow.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;

import com.zalveren.vshow.R;

import java.io.File;

import vshow.util.BitmapFileUtils;

final class PictureClickListener implements View.OnClickListener {
	private PictureEditItem owner;
	
	PictureClickListener(PictureEditItem owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfoedit_camera_pic: // 相机选择
			owner.dialog.cancel();
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Replaces the path and Uri that preparePhoto set on the owner, so case 36864 crops
			// this camera file. The name is the current thread time in milliseconds followed by
			// '_pic.jpg'.
			owner.photoPath = BitmapFileUtils
					.createAppDir(owner.editor, "/face/")
					+ SystemClock.currentThreadTimeMillis() + "_pic.jpg";
			owner.photoUri = Uri.fromFile(new File(owner.photoPath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.photoUri);
			owner.editor.startActivityForResult(intent,
					36864);
			break;
		case R.id.userinfoedit_choose_pic: // 相册
			owner.dialog.cancel();
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			owner.editor.startActivityForResult(i,
					36866);
			break;
		default:
			break;
		}
	}
}
