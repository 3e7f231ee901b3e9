package vshow.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private UpdateManager host;

    CancelClickListener(UpdateManager m) {
        this.host = m;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.host.showDownloadDialog();
    }
}
