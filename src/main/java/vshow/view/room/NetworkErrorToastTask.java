package vshow.view.room;

import vshow.util.UiUtil;

final class NetworkErrorToastTask implements Runnable {
	/**
	 * Shows a fixed toast on the room activity. It needs RoomController.instance to be set.
	 */
	public final void run() {
		UiUtil.showToast(RoomController.instance.activity, "\u7f51\u7edc\u4e0d\u4f73\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u54e6\uff01");
	}
}
