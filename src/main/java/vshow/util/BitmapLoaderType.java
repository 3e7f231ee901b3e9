/*
 * Selects which loader UiUtil.createBitmapLoader builds.
 */
package vshow.util;

public enum BitmapLoaderType {
    DEF_BITMAPLOADER,
    MIN_BITMAPLOADER,
    FITXY_BITMAPLOADER
}
