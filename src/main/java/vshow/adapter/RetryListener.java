/*
 * Lets the item's retry control reload the picture by forcing the unloaded state that load
 * requires, whatever the current state.
 */
package vshow.adapter;

import vshow.view.RetryCallback;

final class RetryListener implements RetryCallback{
	private PictureItem item;

	RetryListener(PictureItem item) {
		super();
		this.item = item;
	}
	
	@Override
	public final void onRetry() {
		item.loadState = 6144; // reset
		item.load();
	}
}
