/*
 * Positive button of the update prompt: it cancels the prompt first, then asks UpdateManager to
 * show its download dialog.
 */
package vshow.util;

import android.content.DialogInterface;

final class UpdateNowClickListener implements DialogInterface.OnClickListener {
    private UpdateManager host;

    UpdateNowClickListener(UpdateManager m) {
        this.host = m;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.host.showDownloadDialog();
    }
}
