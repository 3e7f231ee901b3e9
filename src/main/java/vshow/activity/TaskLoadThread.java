/*
 * Reloads the member's info on a background thread and reports the outcome to task.handler. It
 * sends 24852 after the user is saved, or 24853 on a NetworkException.
 */
package vshow.activity;

import android.os.Message;

import com.api.util.ApiUtils;

import vshow.entity.User;
import vshow.exception.NetworkException;
import vshow.login.UserSession;

final class TaskLoadThread extends Thread {

    private Task task;

    TaskLoadThread(Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            User user = ApiUtils.getMemberInfo(task.userInfo.idx, task.userInfo.sign);
            // The sign from task.userInfo is copied onto the fetched user before saving, so the
            // stored user carries the same sign used for the request.
            user.sign = task.userInfo.sign;
            UserSession.getInstance().saveUser(user);
            Message message = task.handler.obtainMessage(24852);
            task.handler.sendMessage(message);
        } catch (NetworkException e) {
            e.printStackTrace();
            Message message = task.handler.obtainMessage(24853);
            task.handler.sendMessage(message);
        }
    }
}
