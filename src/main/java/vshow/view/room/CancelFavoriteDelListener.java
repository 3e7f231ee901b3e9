package vshow.view.room;

import android.content.DialogInterface;

/**
 * 取消收藏对话框取消监听器
 */
final class CancelFavoriteDelListener implements
		DialogInterface.OnClickListener {
	/**
	 * 处理取消点击
	 * @param dialog - 对话框对象
	 * @param id - 点击"取消"按钮的id
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Dismisses only. The subscription stays and no request is sent.
		dialog.cancel();
	}
}
