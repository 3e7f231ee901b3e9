package vshow.entity.room;

import vshow.util.UiUtil;
import vshow.view.room.RoomView;

/**
 * Runnable that shows the given message as a toast in the room activity.
 */
final class ToastTask implements Runnable {
  private final String message;

  ToastTask(String message) {
    this.message = message;
  }

  @Override
  public final void run() {
    UiUtil.showToast(RoomView.instance.activity, message);// 提醒信息
  }
}
