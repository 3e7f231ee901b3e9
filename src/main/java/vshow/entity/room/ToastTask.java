/*
 * Runnable that toasts a fixed message, captured at construction, on the global room view
 * controller's activity.
 */
package vshow.entity.room;

import vshow.util.UiUtil;

final class ToastTask implements Runnable {
  private final String message;

  ToastTask(String message) {
    this.message = message;
  }

  @Override
  public final void run() {
    UiUtil.showToast(vshow.view.room.RoomController.instance.activity, message);// 提醒信息
  }
}
