package vshow.view.room;

/**
 * 礼物图像刷新器
 */
final class GiftImageRefresher implements Runnable {
	
	/** 宿主视图 */
	private GiftImageView owner;
	
	/**
	 * 构造函数
	 * @param view - 宿主视图
	 */
	GiftImageRefresher(GiftImageView view) {
		owner = view;
	}

    @Override
	public final void run() {
    	// Runs on the view's thread after the delay set in exEvent.
    	owner.refreshBitmap();
	}
}
