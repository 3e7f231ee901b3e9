/*
 * Shows the soft_error string as a long toast on its own new thread. Looper.prepare gives the
 * thread the looper Toast needs, and loop keeps it running.
 */
package vshow.util;

import android.os.Looper;
import android.widget.Toast;

import com.zalveren.vshow.R;

final class ErrorToastThread extends Thread {
    private ActivityHolder owner;

    ErrorToastThread(ActivityHolder holder) {
        this.owner = holder;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(this.owner.context, this.owner.context.getString(R.string.soft_error), 1).show();
        Looper.loop();
    }
}
