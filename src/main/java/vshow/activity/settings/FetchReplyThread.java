/*
 * Base thread for the settings screens' network steps; subclasses only fix which handler and
 * message code receive the reply.
 */
package vshow.activity.settings;

import android.os.Handler;

import vshow.account.DownloadTask;

/**
 * Fetches one url off the UI thread and posts the reply text to the screen's handler under the
 * given code. A failed request posts an empty reply, which the handler reports as an error.
 */
class FetchReplyThread extends Thread {
	private Handler handler;
	private int what;
	private String url;

	FetchReplyThread(Handler handler, int what, String url) {
		this.handler = handler;
		this.what = what;
		this.url = url;
	}

	@Override
	public final void run() {
		// Starts empty so a thrown exception still produces a message, whose empty text then fails
		// JSON parsing in the handler.
		String result = "";
		try {
			result = DownloadTask.fetchText(url);
		} catch (Exception e) {
		}
		// obtainMessage binds the message to this handler, so handleMessage runs on the handler's
		// thread with obj set to the reply string.
		handler.sendMessage(handler.obtainMessage(what, result));
	}
}
