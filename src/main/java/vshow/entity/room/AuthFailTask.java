/*
 * Runnable that, while the room is live and has a view activity, shows a non-cancelable
 * key-failure dialog whose button redirects to login.
 */
package vshow.entity.room;

import vshow.util.UiUtil;

final class AuthFailTask implements Runnable {

  RoomController room;
  
  AuthFailTask(RoomController room) {
    this.room = room;
  }

  @Override
  public final void run() {
    if (!room.destroyed && room.view != null && room.view.activity != null) {
      UiUtil.showNonCancelableDialog(room.view.activity, "提示", "密钥验证失败，请重新登陆！", new LoginRedirectListener(this));
    }
  }
}
