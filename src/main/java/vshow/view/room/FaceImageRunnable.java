/*
 * Sets a FaceImageView's picture from the bitmap loader's face cache for the view's current
 * faceUrl; FaceImageView posts it once that bitmap is available.
 */
package vshow.view.room;

import android.graphics.Bitmap;

import vshow.account.BitmapLoader;

final class FaceImageRunnable implements Runnable {
    private FaceImageView view;

    FaceImageRunnable(FaceImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Bitmap bitmap = BitmapLoader.getInstance().getBitmap(this.view.getContext(), this.view.faceUrl, "/face/");
        if(bitmap != null) {
            this.view.setImageBitmap(bitmap);
        }

    }
}
