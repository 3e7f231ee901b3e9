/*
 * Decodes bitmaps subsampled toward a target width and height to save memory. Each load reads the
 * image bounds first, derives inSampleSize from them, then decodes again with it. With both
 * targets 0 it behaves like DefaultBitmapLoader. FitXYBitmapLoader also reads the targets.
 */
package vshow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class MinBitmapLoader extends DefaultBitmapLoader {
    protected int targetHeight;
    protected int targetWidth;

    public MinBitmapLoader(int maxWidth, int maxHeight) {
        this.targetWidth = maxWidth;
        this.targetHeight = maxHeight;
    }

    private boolean hasTargetSize() {
        // Only both zero turns sizing off; a single zero or a negative target still takes the
        // two-pass path.
        if (this.targetWidth == 0 && this.targetHeight == 0) {
            return false;
        }
        return true;
    }

    private int computeInSampleSize(BitmapFactory.Options bfo) {
        int insampleSize = 1;
        // Portrait and square images divide by width, landscape by height: 4000x3000 against
        // 800x600 gives round(3000/600) = 5, and 3000x4000 gives round(3000/800) = 4.
        boolean isPortrait = bfo.outHeight >= bfo.outWidth;
        if (bfo.outHeight > this.targetHeight || bfo.outWidth > this.targetWidth) {
            if (isPortrait || this.targetHeight <= 0) {
                if (this.targetWidth > 0) {
                    insampleSize = Math.round(((float) bfo.outWidth) / ((float) this.targetWidth));
                }
            } else {
                insampleSize = Math.round(((float) bfo.outHeight) / ((float) this.targetHeight));
            }
        }
        return insampleSize;
    }

    public Bitmap loadFromPath(String filename, Bitmap.Config config) {
        if (!hasTargetSize()) {
            return super.loadFromPath(filename, config);
        }
        if (!fileExists(filename)) {
            return null;
        }
        // First pass reads only the bounds to pick the sample size
        BitmapFactory.Options opts = createOptions(config);
        opts.inJustDecodeBounds = true;
        // The bounds pass fills outWidth and outHeight without allocating pixels; the same options
        // then carry the sample size into the real decode.
        decodeFile(filename, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = computeInSampleSize(opts);
        return decodeFile(filename, opts);
    }

    public Bitmap loadFromBytes(byte[] data, Bitmap.Config config) {
        if (!hasTargetSize()) {
            return super.loadFromBytes(data, config);
        }
        if (data == null || data.length <= 0) {
            return null;
        }
        BitmapFactory.Options opts = createOptions(config);
        opts.inJustDecodeBounds = true;
        decodeBytes(data, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = computeInSampleSize(opts);
        return decodeBytes(data, opts);
    }
}
