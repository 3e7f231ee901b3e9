/*
 * Forwards every message to UpdateManager.onUpdateMessage, on the thread whose looper was current
 * when the handler was created.
 */
package vshow.util;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
    private UpdateManager owner;

    UpdateHandler(UpdateManager m) {
        this.owner = m;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.onUpdateMessage(msg);
    }
}
