/*
 * Before the photo dialog opens, keeps the last capture path in photoPath and makes a new
 * capturePath under the app's face directory, named from the thread's CPU time in ms plus
 * _pic.jpg, with photoUri pointing at that file.
 */
package vshow.activity;

import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import java.io.File;

import vshow.util.BitmapFileUtils;

final class PhotoClickListener implements View.OnClickListener
{
	private ApplyZhuBo applyActivity;

	PhotoClickListener(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void onClick(View view)
	{
		applyActivity.photoPath = applyActivity.capturePath;
		applyActivity.capturePath = BitmapFileUtils.createAppDir(applyActivity, "/face/")
				+ SystemClock.currentThreadTimeMillis() + "_pic.jpg";
		applyActivity.photoUri = Uri.fromFile(new File(applyActivity.capturePath));
		applyActivity.hidePicDialog();
		applyActivity.showPicDialog();
	}
}
