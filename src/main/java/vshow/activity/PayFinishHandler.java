/*
 * Closes the pay activity it was built with when a message with what 100051 arrives. Messages with
 * any other code do nothing.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;

final class PayFinishHandler extends Handler {

    private Room_Pay_Xiaomi payActivity;

    PayFinishHandler(Room_Pay_Xiaomi payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100051:
                payActivity.finish();
                break;
        }
    }
}
