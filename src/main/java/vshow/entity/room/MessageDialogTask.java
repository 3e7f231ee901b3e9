/*
 * Runnable that shows a non-cancelable dialog with the given message, but only while the room is
 * not destroyed and has an activity; the dialog's button tears the room down.
 */
package vshow.entity.room;

import vshow.util.UiUtil;

final class MessageDialogTask implements Runnable {
  private final String message;
  RoomController room;

  MessageDialogTask(RoomController room, String message) {
    this.room = room;
    this.message = message;
  }

  @Override
  public final void run() {
    if (!room.destroyed && room.view != null && room.view.activity != null) {
      UiUtil.showNonCancelableDialog(room.view.activity, "提示", message, new MessageDialogListener(this));
    }
  }
}
