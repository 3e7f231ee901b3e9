/*
 * Sets the lucky-gift popup's image from panel.imageUrl, read as a local file path rather than
 * through BitmapLoader; a failed decode leaves the image unchanged.
 */
package vshow.view.room;

import android.graphics.Bitmap;

import vshow.util.BitmapFileUtils;

final class GiftBitmapRunnable implements Runnable {
    private LuckyGiftPopup panel;

    GiftBitmapRunnable(LuckyGiftPopup panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        Bitmap bitmap = BitmapFileUtils.decodeFile(this.panel.imageUrl);
        if(bitmap != null) {
            this.panel.giftImage.setImageBitmap(bitmap);
        }

    }
}
