/*
 * Shows a network error message and the failure icon on the UI thread and marks the item failed,
 * so only a retry reloads it.
 */
package vshow.adapter;

import com.zalveren.vshow.R;

final class ShowErrorTask implements Runnable{
	private PictureItem item;
	private final String message;

	ShowErrorTask(PictureItem item, String message) {
		super();
		this.item = item;
		this.message = message;
	}

	public final void run() {
		item.messageLayout.showMessage(false, message, true);
		item.imageView.setImageResource(R.drawable.big_failicon);
		item.loadState = 6147;
	}
}
