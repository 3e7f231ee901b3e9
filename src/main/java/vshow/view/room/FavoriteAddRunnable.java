/*
 * Posted after an add_favorite reply is parsed. A result count of zero shows a failure toast; any
 * other count sets the subscribed text and shows a success toast.
 */
package vshow.view.room;

import vshow.util.UiUtil;

final class FavoriteAddRunnable implements Runnable {
	
	/** 宿主视图 */
	private FavoriteView owner;
	
	/**
	 * 构造函数
	 * @param view - 宿主视图
	 */
	FavoriteAddRunnable(FavoriteView view) {
		this.owner = view;
	}
	
	/**
	 * 添加收藏处理
	 */
	@Override
	public final void run() {
		if(owner.result != null) {
			if(owner.result.count == 0) {
				UiUtil.showToast(owner.getContext(), "开启通知失败！");
			}
			else {
				owner.setButtonText(FavoriteView.subscribedText);
				UiUtil.showToast(owner.getContext(), "开启通知成功！");
			}
		}
	}
}
