/*
 * Posted after a del_favorite reply. A count of zero shows a failure toast; any other count
 * restores the notify text and shows a success toast.
 */
package vshow.view.room;

import vshow.util.UiUtil;

final class FavoriteDelRunnable implements Runnable {
	
	/** 宿主视图 */
	private FavoriteView owner;
	
	/**
	 * 构造函数
	 * @param view - 宿主视图
	 */
	FavoriteDelRunnable(FavoriteView view) {
		this.owner = view;
	}
	
	/**
	 * 关闭收藏处理
	 */
	@Override
	public final void run() {
		if(owner.result != null) {
			if(owner.result.count == 0) {
				UiUtil.showToast(owner.getContext(), "关闭通知失败！");
			}
			else {
				owner.setButtonText(FavoriteView.notifyText);
				UiUtil.showToast(owner.getContext(), "关闭通知成功！");
			}
		}
	}
}
