/*
 * Forwards every message unchanged to Start.handleMessage, so the activity's own method holds all
 * the message logic.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;

final class StartHandler extends Handler {

    private Start start;

    StartHandler(Start start) {
        this.start = start;
    }

    @Override
    public final void handleMessage(Message message) {
        start.handleMessage(message);
    }
}
