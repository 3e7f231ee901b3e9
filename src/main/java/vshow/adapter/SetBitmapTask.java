/*
 * Applies a decoded picture on the UI thread. A bitmap is shown with the message layout hidden and
 * the item marked loaded; null shows the failure icon and message and marks the item failed.
 */
package vshow.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.zalveren.vshow.R;

final class SetBitmapTask implements Runnable{
	private PictureItem item;
	private final Bitmap bitmap;

	SetBitmapTask(PictureItem item, Bitmap bitmap) {
		super();
		this.item = item;
		this.bitmap = bitmap;
	}

	public final void run() {
		if (bitmap != null) {
			item.messageLayout.showMessage(true, item.adapter.loadingText + "100%", false);
			item.imageView.setImageBitmap(bitmap);
			item.messageLayout.setVisibility(View.GONE);
			item.loadState = 6146;
		} else {
			item.imageView.setImageResource(R.drawable.big_failicon);
			item.messageLayout.showMessage(false, "加载相片失败!", true);
			item.loadState = 6147;
		}
	}
}
