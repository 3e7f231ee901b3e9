package vshow.entity.room;

import vshow.util.UiUtil;
import vshow.view.room.RoomView;

/**
 * Reads room.pendingSystemText when run, not when the task is created.
 */
final class NoticeTask implements Runnable {
  private RoomController room;

  NoticeTask(RoomController room) {
    this.room = room;
  }

  @Override
  public final void run() {
    UiUtil.showToast(RoomView.instance.activity, room.pendingSystemText);// 提醒信息
  }
}
