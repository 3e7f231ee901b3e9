/*
 * Loads images into ImageViews from a memory cache, a disk cache and the network. displayImage
 * records the md5 of the address as the view's current target in viewUrls, then shows a
 * memory-cached bitmap at once or queues an ImageLoadRunnable on the one-thread display pool,
 * which reads disk and falls back to the three-thread load pool for downloads. Each later step
 * compares the view's recorded target with its own address, so a view reused for another address
 * drops the older result.
 */
package vshow.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vshow.util.AppUtil;
import vshow.util.BitmapLoaderType;

public final class ImageLoader {
	/**
	 * Weak keys let entries go once a view is otherwise unreferenced; the map is synchronized
	 * because pool threads read it.
	 */
	Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	MemoryCache memoryCache = new MemoryCache();
	boolean paused = false;
	/**
	 * Prefixed to the md5 of an address to form disk cache keys.
	 */
	String cachePrefix = null;
	/** bitmap压缩格式 */
	Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	ExecutorService loadExecutor = Executors.newFixedThreadPool(3);
	ExecutorService displayExecutor = Executors.newFixedThreadPool(1);
	static Object decodeLock = new Object();

	public ImageLoader(String cachePrefix, Bitmap.CompressFormat compressFormat) {
		super();
		this.cachePrefix = cachePrefix;
		this.compressFormat = compressFormat;
	}

	public final void displayWithBitmap(ImageView imageView, String url, int reqWidth, int reqHeight, BitmapLoaderType options, Bitmap bitmap) {
		// This path always decodes with RGB_565.
		ImageRequest imageRequest = new ImageRequest(this, imageView, url, reqWidth, reqHeight, options, Bitmap.Config.RGB_565);
		displayImage(imageRequest, bitmap);
	}

	public final void display(ImageView imageView, String url, int reqWidth, int reqHeight, BitmapLoaderType options, Bitmap.Config inConfig) {
		ImageRequest imageRequest = new ImageRequest(this, imageView, url, reqWidth, reqHeight, options, inConfig);
		displayImage(imageRequest, null);
	}

	private void displayImage(ImageRequest imageRequest, Bitmap bitmap) {
		if (!TextUtils.isEmpty(imageRequest.url)) {
			this.viewUrls.put(imageRequest.imageView, AppUtil.md5(imageRequest.url));
			Bitmap cacheBitmap = this.memoryCache.get(AppUtil.md5(imageRequest.url));
			if (cacheBitmap != null) {
				imageRequest.imageView.setImageBitmap(cacheBitmap);
				return;
			} else {
				// 需要将数据加载到内存缓存里，并显示
				this.displayExecutor.submit(new ImageLoadRunnable(this, imageRequest));
			}
		}
		// The given bitmap is shown only when the address is empty or not yet in memory, standing
		// in while the load runs.
		if (bitmap != null) {
			imageRequest.imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置暂停
	 */
	public final void setPaused(boolean paused) {
		// ImageLoadRunnable reads this and delays display by up to 8 ms while it is true.
		this.paused = paused;
	}
}
