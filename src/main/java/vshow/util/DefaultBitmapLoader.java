/*
 * Decodes bitmaps at full size through BitmapFactory, using RGB_565 when no config is given. The
 * one-argument loads are final and route to the config overloads, which subclasses override, so
 * these defaults reach their sizing logic too. The static helpers are shared with MinBitmapLoader
 * and FitXYBitmapLoader.
 */
package vshow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

class DefaultBitmapLoader implements BitmapLoader {
    DefaultBitmapLoader() {
    }

    protected static BitmapFactory.Options createOptions(Bitmap.Config co) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Set for a full decode; MinBitmapLoader turns it on for its bounds-only first pass.
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = co;
        return opts;
    }

    protected static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static Bitmap decodeFile(String filename, BitmapFactory.Options opts) {
        Bitmap localBitmap = null;
        try {
            // A missing file and an out-of-memory decode both return null.
            if (fileExists(filename)) {
                localBitmap = BitmapFactory.decodeFile(filename, opts);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return localBitmap;
    }

    public static Bitmap decodeBytes(byte[] imageBytes, BitmapFactory.Options opts) {
        // Null or empty input returns null before BitmapFactory is called.
        if (imageBytes == null || imageBytes.length <= 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public final Bitmap loadFromPath(String filename) {
        return loadFromPath(filename, Bitmap.Config.RGB_565);
    }

    public final Bitmap loadFromBytes(byte[] imageBytes) {
        return loadFromBytes(imageBytes, Bitmap.Config.RGB_565);
    }

    public Bitmap loadFromPath(String filename, Bitmap.Config co) {
        return decodeFile(filename, createOptions(co));
    }

    public Bitmap loadFromBytes(byte[] imageBytes, Bitmap.Config co) {
        return decodeBytes(imageBytes, createOptions(co));
    }
}
