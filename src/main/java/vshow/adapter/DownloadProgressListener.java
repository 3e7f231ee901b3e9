/*
 * Relays download progress to the task's PictureItem, scaled by 0.99 so that 100 shows as 99 until
 * the task posts 100 itself.
 */
package vshow.adapter;

import vshow.callback2.FloatCallback;

public final class DownloadProgressListener implements FloatCallback {

	private PictureDownloadTask task;

	public DownloadProgressListener(PictureDownloadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onValue(float value) {
		task.item.setProgress(99*value / 100); // 最大只能99%
	}
}
