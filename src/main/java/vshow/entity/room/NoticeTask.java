/*
 * Runnable that toasts the room's pendingSystemText on the global room view activity, reading the
 * text when it runs rather than when it is built.
 */
package vshow.entity.room;

import vshow.util.UiUtil;

final class NoticeTask implements Runnable {
  private RoomController room;

  NoticeTask(RoomController room) {
    this.room = room;
  }

  @Override
  public final void run() {
    UiUtil.showToast(vshow.view.room.RoomController.instance.activity, room.pendingSystemText);// 提醒信息
  }
}
