/*
 * Decodes a bitmap from raw bytes or a file path, with an optional pixel config;
 * UiUtil.createBitmapLoader picks the implementation.
 */
package vshow.util;

import android.graphics.Bitmap;

public interface BitmapLoader {
    Bitmap loadFromBytes(byte[] data);

    Bitmap loadFromBytes(byte[] data, Bitmap.Config config);

    Bitmap loadFromPath(String path);

    Bitmap loadFromPath(String path, Bitmap.Config config);
}
