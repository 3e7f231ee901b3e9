/*
 * Calls parent.task.fetchQuest(0) on a background thread and sends the returned string to
 * parent.task.handler under code 24851.
 */
package vshow.activity;

import android.os.Message;

final class RewardZeroFetchThread extends Thread {

    private TaskRewardClickListener parent;

    RewardZeroFetchThread(TaskRewardClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        String resultStr = parent.task.fetchQuest(0);
        Message success = parent.task.handler.obtainMessage(
                24851, resultStr);
        parent.task.handler.sendMessage(success);
    }
}
