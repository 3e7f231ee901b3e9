/*
 * Uploads the helper's picturePath as an album photo and reports connecting, progress, failure or
 * the returned BannerInfo through postMessage.
 */
package vshow.rooms;

import com.api.util.ApiUtils;
import vshow.account.http.ImageUploadBody;
import vshow.entity.BannerInfo;
import vshow.exception.NetworkException;

final class UploadTask implements Runnable {
    PictureEditHelper fragment;

    UploadTask(PictureEditHelper pictureEditHelper) {
        this.fragment = pictureEditHelper;
    }

    @Override
    public final void run() {
        try {
            ImageUploadBody imageUploadBody = new ImageUploadBody(this.fragment.picturePath);
            // Attached before the upload starts, so every progress callback during the upload
            // reaches UploadProgressListener.
            imageUploadBody.setListener(new UploadProgressListener(this));
            this.fragment.postMessage(0x186b, 0, "连接服务器...");
            BannerInfo uploadAlbumPhoto = ApiUtils.uploadAlbumPhoto(this.fragment.userInfo.idx, this.fragment.userInfo.sign, imageUploadBody);
            if (uploadAlbumPhoto == null) {
                this.fragment.postMessage(0x1801, 0x186b, "上传失败");
            } else {
                this.fragment.postMessage(6252, uploadAlbumPhoto);
            }
        } catch (NetworkException e) {
            this.fragment.postMessage(0x1801, 0x186b, e.getMessage());
        }
        // Runs after a success, a null result or a NetworkException; any other exception skips it.
        this.fragment.deleteTempFile();
    }
}
