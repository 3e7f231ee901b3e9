/*
 * Forwards download progress to the task's UpdateManager as message 6146: 42.75 sends arg 42 and
 * text ending in 42.8%.
 */
package vshow.util;

import vshow.callback2.FloatCallback;

final class UpgradeProgressListener implements FloatCallback {
    private UpgradeTask task;

    UpgradeProgressListener(UpgradeTask upgradeTask) {
        this.task = upgradeTask;
    }

    public final void onValue(float arg) {
        this.task.host.sendMessageWithArg(6146, (int) arg, String.format("正在下载升级包...%.1f%s", new Object[]{Float.valueOf(arg), "%"}));
    }
}
