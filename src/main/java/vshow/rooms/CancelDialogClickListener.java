/*
 * Dialog button handler that cancels whichever dialog it is attached to when clicked.
 */
package vshow.rooms;

import android.content.DialogInterface;

/**
 * 取消对话框响应事件
 * */
final class CancelDialogClickListener implements
		DialogInterface.OnClickListener {


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
