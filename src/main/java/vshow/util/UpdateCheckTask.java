/*
 * Background runnable of UpdateManager: it asks the server for version info and reports back by
 * message code, 6145 when info came back and 6144 otherwise.
 */
package vshow.util;

import com.api.util.ApiUtils;

import org.json.JSONObject;

import vshow.exception.NetworkException;

final class UpdateCheckTask implements Runnable {
    private UpdateManager host;

    UpdateCheckTask(UpdateManager m) {
        this.host = m;
    }

    public final void run() {
        try {
            // apkPath holds the sysinfo string collected by the constructor.
            JSONObject info = ApiUtils.checkUpdate(this.host.apkPath, AppUtil.getVersionName(this.host.context));
            if (info == null) {
                // A null reply and a network error both post 6144; only the error carries a
                // message text in obj.
                this.host.sendMessage(6144);
            } else {
                // Both fields are written before 6145 is sent, so the handler sees them when it
                // handles that code.
                this.host.versionInfo = info;
                // Only a force value of exactly 1 makes the update forced; a missing key gives
                // false.
                this.host.forceUpdate = info.optInt("force") == 1;
                this.host.sendMessage(6145);
            }
        } catch (NetworkException e) {
            this.host.sendMessageWithObject(6144, e.getMessage());
        }
    }
}
