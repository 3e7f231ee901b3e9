/*
 * Sets the lucky-gift popup's image from BitmapLoader's gift cache for panel.imageUrl;
 * GiftStartRunnable posts it to the image view after setting that URL.
 */
package vshow.view.room;

import android.graphics.Bitmap;

import vshow.account.BitmapLoader;

final class GiftImageLoader implements Runnable {
    private GiftStartRunnable task;

    GiftImageLoader(GiftStartRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Bitmap bitmap = BitmapLoader.getInstance().getBitmap(this.task.panel.context, this.task.panel.imageUrl, "/gift/");
        if(bitmap != null) {
            this.task.panel.giftImage.setImageBitmap(bitmap);
        }

    }
}
