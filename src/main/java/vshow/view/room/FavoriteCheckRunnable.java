/*
 * Posted after a check_favorite reply. A count of zero shows the notify text and any other count
 * shows subscribed text; the button becomes visible either way.
 */
package vshow.view.room;

import android.view.View;

final class FavoriteCheckRunnable implements Runnable {
	
	/** 宿主视图 */
	private FavoriteView owner;
	
	/**
	 * 构造函数
	 * @param view - 宿主视图
	 */
	FavoriteCheckRunnable(FavoriteView view) {
		this.owner = view;
	}
	
	/**
	 * 有关注状态检查处理
	 */
	@Override
	public final void run() {
		if(owner.result != null) {
			if(owner.result.count == 0) {
				owner.setButtonText(FavoriteView.notifyText);
			}
			else {
				owner.setButtonText(FavoriteView.subscribedText);
			}
			owner.setVisibility(View.VISIBLE);
		}
	}
}
