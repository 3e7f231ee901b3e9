/*
 * UI-thread step of image loading: sets the bitmap on the request's ImageView unless the bitmap is
 * null or the view has since been given another address.
 */
package vshow.task;

import android.graphics.Bitmap;

final class BitmapDisplayRunnable implements Runnable {
	private ImageRequest request = null;
	private Bitmap bitmap = null;

	public final void run() {
		if (!this.request.isStale() && this.bitmap != null) {
			this.request.imageView.setImageBitmap(this.bitmap);
		}
	}

	public BitmapDisplayRunnable(Bitmap bitmap, ImageRequest request) {
		this.bitmap = bitmap;
		this.request = request;
	}

}
