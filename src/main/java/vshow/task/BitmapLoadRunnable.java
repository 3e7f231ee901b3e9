/*
 * Load-pool step of ImageLoader: tries the disk cache under the request's cache key, then falls
 * back to downloading and decoding, puts the result in the memory cache and hands it to the
 * display pool through ImageLoadRunnable. Staleness is checked before work and again before the
 * hand-off, so a view reused for another address is not updated.
 */
package vshow.task;

import android.graphics.Bitmap;

import vshow.account.http.ByteArrayResponse;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;
import vshow.util.UiUtil;

final class BitmapLoadRunnable implements Runnable {
	private ImageLoader loader = null;
	private ImageRequest request = null;

	@Override
	public final void run() {
		if (!this.request.isStale()) {
			Bitmap temp = null;
			temp = UiUtil.createBitmapLoader(request.options, request.width, request.height).loadFromPath(this.request.getCacheKey(), this.request.config);
			if (temp == null) {
				temp = this.decodeBitmap(this.request);
			}
			if (temp != null) {
				this.loader.memoryCache.put(AppUtil.md5(this.request.url), temp);
				if (!this.request.isStale()) {
					this.loader.displayExecutor.submit(new ImageLoadRunnable(this.loader, this.request, temp));
				}
			}
		}
	}

	BitmapLoadRunnable(ImageLoader loader, ImageRequest request) {
		this.loader = loader;
		this.request = request;
	}

	private Bitmap decodeBitmap(ImageRequest request) {
		Bitmap result = null;
		// 从网络读取并写入磁盘缓存
		try {
			ByteArrayResponse bar = new ByteArrayResponse();
			bar.fetch(request.url);
			byte[] data = bar.getBytes();
			if (data != null) {
				result = UiUtil.createBitmapLoader(request.options, request.width, request.height).loadFromBytes(data, request.config);
				if (result != null) {
					// Disk writes take the shared static decodeLock, so the load threads save
					// cache files one at a time.
					synchronized (ImageLoader.decodeLock) {
						BitmapFileUtils.saveBitmapAs(result, request.getCacheKey(), this.loader.compressFormat);
					}
				}
			}
		} catch (Exception e) {
		}
		// Null when the fetch or decode fails, since those exceptions are swallowed; a failed save
		// after a good decode still returns the bitmap.
		return result;
	}
}
