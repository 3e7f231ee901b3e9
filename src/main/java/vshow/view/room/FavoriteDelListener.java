package vshow.view.room;

import android.content.DialogInterface;

/**
 * 删除收藏对话框确认监听器
 */
final class FavoriteDelListener implements DialogInterface.OnClickListener {
	
	/** 宿主视图 */
	private FavoriteView owner;
	
	/**
	 * 构造函数
	 * @param view - 宿主视图
	 */
	FavoriteDelListener(FavoriteView view) {
		this.owner = view;
	}
	
	/**
	 * 处理确认删除关注点击
	 * @param dialog - 对话框对象
	 * @param id - 点击"确定"按钮的id
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Sends the removal request. The button text changes only once its response arrives.
		owner.setOnClickListener2();
		dialog.cancel();
	}
}
