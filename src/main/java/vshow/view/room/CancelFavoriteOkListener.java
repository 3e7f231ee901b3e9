/*
 * Dialog button listener that only dismisses the dialog and sends no favorite request.
 */
package vshow.view.room;

import android.content.DialogInterface;

/** 开启通知对话框取消监听器 */
final class CancelFavoriteOkListener implements
		DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();//不添加, 默认无操作
	}
}
