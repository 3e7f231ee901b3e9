/*
 * Cancels the dialog, then sends message 6149 to the UpdateManager it was built with.
 */
package vshow.util;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private UpdateManager host;

    DialogClickListener(UpdateManager m) {
        this.host = m;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.host.sendMessage(6149);
    }
}
