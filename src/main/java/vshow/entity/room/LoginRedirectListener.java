/*
 * Button handler for the authentication failure dialog. It starts the Login activity from the
 * global room view controller's activity, then closes the dialog. It clears the room through the
 * task's back reference and finishes the room activity if one is still attached.
 */
package vshow.entity.room;

import android.content.DialogInterface;
import android.content.Intent;

import vshow.activity.Login;

final class LoginRedirectListener implements DialogInterface.OnClickListener {
  private AuthFailTask task;

  LoginRedirectListener(AuthFailTask task) {
    this.task = task;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    Intent intent = new Intent();
    intent.setClass(vshow.view.room.RoomController.instance.activity, Login.class);// 登陆页面
    vshow.view.room.RoomController.instance.activity.startActivity(intent);

    dialog.cancel();
    task.room.clear2();

    if (task.room.view != null && task.room.view.activity != null) {
      task.room.view.activity.finish();
    }
  }
}
