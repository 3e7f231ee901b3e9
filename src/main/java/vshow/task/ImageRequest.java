/*
 * Bundles one image load: target view, address, requested size, loader options and bitmap config,
 * plus the owning ImageLoader, whose cache prefix and view-to-address map it reads.
 */
package vshow.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import vshow.util.AppUtil;
import vshow.util.BitmapLoaderType;

public final class ImageRequest {
	ImageView imageView;
	String url;
	int width;
	int height;
	BitmapLoaderType options;
	Bitmap.Config config = Bitmap.Config.RGB_565;
	private ImageLoader loader = null;

	ImageRequest(ImageLoader loader, ImageView imageView, String url, int width, int height, BitmapLoaderType options, Bitmap.Config inConfig) {
		super();
		this.loader = loader;
		this.imageView = imageView;
		this.url = url;
		this.height = height;
		this.width = width;
		this.options = options;
		this.config = inConfig;
	}

	/**
	 * 图片缓存的键：指定前缀加地址的md5
	 * @return
	 */
	public final String getCacheKey() {
		return this.loader.cachePrefix + AppUtil.md5(this.url);
	}

	/**
	 * 表示当前显示的Image是否是过时的，即imageView当前登记的地址已不是本请求的地址
	 * @return
	 */
	public final boolean isStale() {
		// viewUrls holds the md5 of the address, so the comparison uses md5 on both sides.
		String url = (String) this.loader.viewUrls.get(this.imageView);
		return (url == null || !url.equals(AppUtil.md5(this.url))); // 如果view的加载图片为空，或预加载的图不等于要加的图
	}
}
