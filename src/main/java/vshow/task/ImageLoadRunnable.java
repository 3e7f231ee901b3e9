/*
 * Display-pool step of ImageLoader, run first with no bitmap and again with one handed back by
 * BitmapLoadRunnable. Without a bitmap it tries the disk cache, and on a miss queues a
 * BitmapLoadRunnable to fetch from the network. With a bitmap it stores it in the memory cache,
 * waits briefly while the loader is paused, and posts a BitmapDisplayRunnable to the view's
 * Activity.
 */
package vshow.task;

import android.app.Activity;
import android.graphics.Bitmap;

import vshow.util.AppUtil;
import vshow.util.UiUtil;

final class ImageLoadRunnable implements Runnable {
	private Bitmap bitmap = null;
	private ImageRequest request = null;
	private ImageLoader loader = null;

	@Override
	public final void run() {
		if (!this.request.isStale()) {
			if (this.bitmap == null) {
				this.bitmap = UiUtil.createBitmapLoader(this.request.options, this.request.width, this.request.height).loadFromPath(this.request.getCacheKey(), this.request.config);
			}
			if (this.bitmap != null) {
				this.loader.memoryCache.put(AppUtil.md5(this.request.url), this.bitmap);
				Bitmap bmp = this.bitmap;
				if (bmp != null) {
					int delay = 8;
					// Waits in 2 ms steps, at most four of them, then goes on even if still
					// paused.
					while (this.loader.paused && delay > 0) { // 最多延迟8 ms
						try {
							Thread.sleep(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						delay -= 2;
					}
					// The view's Context is cast to Activity, so the view must belong to an
					// Activity.
					if (!this.request.isStale()) {
						((Activity) this.request.imageView.getContext()).runOnUiThread(new BitmapDisplayRunnable(bmp, this.request));
					}
				}
			} else {
				this.loader.loadExecutor.submit(new BitmapLoadRunnable(this.loader, this.request));
			}
		}
	}

	ImageLoadRunnable(ImageLoader loader, ImageRequest request) {
		this.loader = loader;
		this.request = request;
		this.bitmap = null;
	}

	ImageLoadRunnable(ImageLoader loader, ImageRequest request, Bitmap bitmap) {
		this.loader = loader;
		this.request = request;
		this.bitmap = bitmap;
	}
}
