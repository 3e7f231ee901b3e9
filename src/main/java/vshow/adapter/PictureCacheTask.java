/*
 * Runs the first stage of loading a picture. It decodes the locally cached file at up to imageSize
 * on each side and hands the bitmap to the item. If that gives no bitmap, it shows a waiting
 * message and queues a PictureDownloadTask on the adapter's cacheExecutor.
 */
package vshow.adapter;

import android.graphics.Bitmap;

import vshow.util.BitmapLoaderType;
import vshow.util.UiUtil;

final class PictureCacheTask implements Runnable {
	private BigPictureAdapter adapter;
	private PictureItem item;

	public PictureCacheTask(BigPictureAdapter adapter,PictureItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public final void run() {
		Bitmap bitmap = UiUtil.createBitmapLoader(
				BitmapLoaderType.MIN_BITMAPLOADER, adapter.imageSize, adapter.imageSize).loadFromPath(item.getLocalPath());
		if (bitmap != null) {
			item.setBitmap(bitmap);
		} else {
			// 提示等待加载
			item.setMessage("等待加载...");
			adapter.cacheExecutor.submit(new PictureDownloadTask(adapter,item));
		}
	}
}
