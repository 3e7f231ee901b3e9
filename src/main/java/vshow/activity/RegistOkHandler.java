/*
 * Finishes the RegistOk activity when a message with what 100006 arrives. Other message codes pass
 * through the switch unhandled.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;

final class RegistOkHandler extends Handler {

    private RegistOk registOk;

    RegistOkHandler(RegistOk registOk) {
        this.registOk = registOk;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100006:
                registOk.finish();
                break;
        }
    }
}
