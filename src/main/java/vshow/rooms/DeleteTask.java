/*
 * Calls ApiUtils.deleteAlbum with the helper's user idx and sign, then turns the outcome into a
 * single postMessage call.
 */
package vshow.rooms;

import com.api.util.ApiUtils;
import vshow.exception.NetworkException;

/**
 * Deletes one album record off the UI thread and reports the outcome back through the helper's
 * postMessage.
 */
final class DeleteTask implements Runnable {
    private final long recordId;
    private final int position;
    private PictureEditHelper fragment;

    DeleteTask(PictureEditHelper fragment, long recordId, int position) {
        this.fragment = fragment;
        this.recordId = recordId;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            // Success posts 0x1868 with the list position and no text. A false result and a
            // NetworkException both post 0x1801 with 0x186b and a message, so only the text tells
            // them apart.
            if (ApiUtils.deleteAlbum(this.fragment.userInfo.idx, this.fragment.userInfo.sign, this.recordId)) {
                this.fragment.postMessage(0x1868, this.position, null);
            } else {
                this.fragment.postMessage(0x1801, 0x186b, "删除失败！");
            }
        } catch (NetworkException e) {
            this.fragment.postMessage(0x1801, 0x186b, e.getMessage());
        }
    }
}
