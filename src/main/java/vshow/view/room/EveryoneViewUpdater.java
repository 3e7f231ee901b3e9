/*
 * Runnable posted by EveryoneView that copies the stored room info's index and name into its
 * roomId and label.
 */
package vshow.view.room;

/**
 * 更新视图
 */
final class EveryoneViewUpdater implements Runnable {
	
	/** 宿主视图 */
	private EveryoneView owner;
	
	/**
	 * 构造函数
	 * @param view - 宿主视图
	 */
	EveryoneViewUpdater(EveryoneView view) {
		this.owner = view;
	}
	
	/**
	 * 设置视图属性
	 */
	@Override
	public final void run() {
		owner.roomId = owner.roomInfo.roomIdx;
		owner.label.setText(owner.roomInfo.roomName);
	}
}
