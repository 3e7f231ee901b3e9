/*
 * Downloads the upgrade package and reports each stage to the UpdateManager. It sends 6146 on
 * connecting and, through UpgradeProgressListener, on progress, then 6148 with the path on
 * success. An incomplete download or network error sends 6147.
 */
package vshow.util;

import org.json.JSONException;

import vshow.exception.NetworkException;
import vshow.account.http.FileDownload;

final class UpgradeTask implements Runnable {
    UpdateManager host;

    UpgradeTask(UpdateManager m) {
        this.host = m;
    }

    public final void run() {
        String file = this.host.buildApkPath("");
        // Deletes any file left at the target path so the download starts fresh.
        UpdateManager.deleteFile(file);
        try {
            FileDownload down = new FileDownload(file);
            down.setListener(new UpgradeProgressListener(this));
            this.host.sendMessageWithArg(6146, 0, "连接服务器...");
            // A missing "url" throws JSONException, which is only printed, so no result message is
            // sent.
            down.fetch(this.host.versionInfo.getString("url"));
            if (down.isComplete()) {
                this.host.sendMessageWithObject(6148, file);
            } else {
                this.host.sendMessage(6147);
            }
        } catch (NetworkException e) {
            this.host.sendMessageWithObject(6147, e.getMessage());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
