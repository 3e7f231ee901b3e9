/*
 * Shows the loading text followed by the progress to one decimal place, so 49.5 appears as the
 * text followed by 49.5%.
 */
package vshow.adapter;

final class ShowProgressTask implements Runnable{
	private PictureItem item;
	private final float progress;

	ShowProgressTask(PictureItem item, float progress) {
		super();
		this.item = item;
		this.progress = progress;
	}

	public void run() {
		item.messageLayout.showMessage(true,String.format("%s%.1f%s", item.adapter.loadingText,progress, "%"), false);
	}
}
