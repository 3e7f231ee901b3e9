/*
 * Button handler for the message dialog. It cancels the dialog, clears the room through the task's
 * reference, then finishes the room activity when one is still attached, with no login redirect.
 */
package vshow.entity.room;

import android.content.DialogInterface;

final class MessageDialogListener implements DialogInterface.OnClickListener {

  private MessageDialogTask task;

  MessageDialogListener(MessageDialogTask task) {
    this.task = task;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
    task.room.clear2();

    if (task.room.view != null && task.room.view.activity != null) {
      task.room.view.activity.finish();
    }
  }
}
