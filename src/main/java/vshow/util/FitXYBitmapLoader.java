/*
 * Loads a bitmap already subsampled by MinBitmapLoader, then crops its centre to the target aspect
 * ratio and redraws it at exactly targetWidth by targetHeight. Both load paths pass their result
 * through cropToAspect, which chooses the source rectangle and hands it to drawRegion for a
 * filtered draw into a new bitmap.
 */
package vshow.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

final class FitXYBitmapLoader extends MinBitmapLoader {
    public FitXYBitmapLoader(int maxWidth, int maxHeight) {
        super(maxWidth, maxHeight);
    }

    private static Bitmap drawRegion(Bitmap dstBmp, Rect srcRect, Rect dstRect, Bitmap.Config config) {
        Bitmap retBmp = null;
        if (dstBmp != null) {
            try {
                // If allocation runs out of memory, the source bitmap is returned unscaled, so the
                // result may not be the target size.
                retBmp = Bitmap.createBitmap(dstRect.width(), dstRect.height(), config);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (retBmp != null) {
                // Paint flag 2 is FILTER_BITMAP_FLAG, which smooths the scaled draw.
                new Canvas(retBmp).drawBitmap(dstBmp, srcRect, dstRect, new Paint(2));
            } else {
                retBmp = dstBmp;
            }
        }
        return retBmp;
    }

    // Crops the centre of the bitmap to the target aspect ratio and scales it to the target size
    private Bitmap cropToAspect(Bitmap bmp, Bitmap.Config config) {
        // Without a positive target in both dimensions the bitmap is returned as decoded.
        if (!(bmp == null || this.targetHeight <= 0 || this.targetWidth <= 0 || bmp == null)) {
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            float srcAspect = ((float) w) / ((float) h);
            float dstAspect = ((float) this.targetWidth) / ((float) this.targetHeight);
            int dstTopX = 0;
            int dstTopY = 0;
            if (srcAspect != dstAspect) {
                // A 400x300 source for a 200x200 target has aspect 1.33 > 1, so w becomes 300 and
                // dstTopX 50, and the rect (50,0,350,300) is scaled to 200x200; taller sources
                // lose top and bottom instead.
                if (srcAspect > dstAspect) {
                    w = (int) (((float) h) * dstAspect);
                    dstTopX = (bmp.getWidth() - w) / 2;
                } else {
                    h = (int) (((float) w) / dstAspect);
                    dstTopY = (bmp.getHeight() - h) / 2;
                }
            }
            bmp = drawRegion(bmp, new Rect(dstTopX, dstTopY, dstTopX + w, dstTopY + h), new Rect(0, 0, this.targetWidth, this.targetHeight), config);
        }
        return bmp;
    }

    public final Bitmap loadFromPath(String filename, Bitmap.Config co) {
        return cropToAspect(super.loadFromPath(filename, co), co);
    }

    public final Bitmap loadFromBytes(byte[] imageBytes, Bitmap.Config co) {
        return cropToAspect(super.loadFromBytes(imageBytes, co), co);
    }
}
