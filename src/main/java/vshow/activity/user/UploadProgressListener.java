/*
 * Turns upload progress into 36869 messages that carry the percentage in arg1 and a status text.
 */
package vshow.activity.user;

import vshow.callback2.FloatCallback;

final class UploadProgressListener implements FloatCallback {
	private PictureEditItem owner;
	
	UploadProgressListener(PictureEditItem owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onValue(float value) {
		// Scales to 98 percent and truncates: 50 gives 49 and 100 gives 98, so for values up to
		// 100 these updates never reach the 100 that closes the upload dialog.
		int status = (int) (value * 98f / 100f);
		owner.editor.sendMessage(36869, status,
				"正上传头像...");
	}
}
