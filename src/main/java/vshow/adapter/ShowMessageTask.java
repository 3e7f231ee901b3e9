/*
 * Displays a status message for an item on the UI thread without changing its load state.
 */
package vshow.adapter;

final class ShowMessageTask implements Runnable{
	private PictureItem item;
	private final String message;

	ShowMessageTask(PictureItem item, String message) {
		super();
		this.item = item;
		this.message = message;
	}

	public void run() {
		item.messageLayout.showMessage(true, message, false);
	}
}
