/*
 * Runnable posted by the resend countdown: it carries the button's next text and enabled flag and
 * applies both together in one run.
 */
package vshow.activity.settings;

import android.widget.Button;

/** Sets the send button's text and state on the UI thread. */
final class ResendButtonTask implements Runnable {
	private Button button;
	private String text;
	private boolean enabled;

	ResendButtonTask(Button button, String text, boolean enabled) {
		this.button = button;
		this.text = text;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		button.setText(text);
		button.setEnabled(enabled);
	}
}
