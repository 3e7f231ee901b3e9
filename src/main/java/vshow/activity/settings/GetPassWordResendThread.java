/*
 * Background countdown for a send button that ReleaseBindingResendThread reuses unchanged; the
 * text and state changes all go through ResendButtonTask.
 */
package vshow.activity.settings;

import android.widget.Button;

/**
 * Counts the send button down from 60 seconds, disabled, then enables it again under the given
 * label. Each change is posted to the button, so it runs on the UI thread.
 */
class GetPassWordResendThread extends Thread {
	private Button button;
	private String label;

	GetPassWordResendThread(Button button, String label) {
		this.button = button;
		this.label = label;
	}

	@Override
	public final void run() {
		// Posts label(60) down to label(1), one per second, for example "X(60)" then "X(59)";
		// label(0) is never shown.
		for (int countdown = 60; countdown > 0; countdown--) {
			button.post(new ResendButtonTask(button, label + "(" + countdown + ")", false));
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				// An interrupt ends the countdown early, but the final post after the loop still
				// runs and re-enables the button.
				break;
			}
		}
		button.post(new ResendButtonTask(button, label, true));
	}
}
