/*
 * Worker thread that runs FeedBack.submitFeedback off the UI thread.
 */
package vshow.activity.settings;

final class FeedBackThread extends Thread {
	private FeedBack feedBack = null;

	FeedBackThread(FeedBack feedBack) {
		this.feedBack = feedBack;
	}

	@Override
	public void run() {
		feedBack.submitFeedback();
	}
}
