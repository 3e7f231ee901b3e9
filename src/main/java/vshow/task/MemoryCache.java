/*
 * Synchronized map from the md5 of an image address to a soft reference, so the runtime may
 * reclaim bitmaps under memory pressure; get then returns null and the image is loaded again.
 */
package vshow.task;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class MemoryCache {
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>()); // 内存缓存

	public final Bitmap get(String md5url) {
		if (!this.cache.containsKey(md5url)) {
			return null;
		}
		SoftReference<Bitmap> ref = this.cache.get(md5url); // 取出引用
		// Also null when the bitmap was reclaimed; that entry stays until put replaces it.
		return ref.get(); // 从引用中取出位图对象
	}

	public final void put(String md5url, Bitmap bitmap) {
		this.cache.put(md5url, new SoftReference<Bitmap>(bitmap));//添加引用对象
	}
}
