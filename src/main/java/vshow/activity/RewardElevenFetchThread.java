/*
 * Fetches quest 11 on its own thread through parent.task.fetchQuest. It posts the raw result
 * string to parent.task.handler as message 24851.
 */
package vshow.activity;

import android.os.Message;

final class RewardElevenFetchThread extends Thread {

    private TaskRewardClickListener parent;

    RewardElevenFetchThread(TaskRewardClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        String resultStr = parent.task.fetchQuest(11);
        Message success = parent.task.handler.obtainMessage(
                24851, resultStr);
        parent.task.handler.sendMessage(success);
    }
}
