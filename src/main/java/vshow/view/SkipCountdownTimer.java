/*
 * A three-second CountDownTimer that ticks once a second, writing the given text followed by the
 * whole seconds left. When it ends it writes the bare text and calls closeWithTransition on the
 * activity. Nothing runs until the creator calls start.
 */
package vshow.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import vshow.activity.Start_Announcement;

/**
 * Counts the splash screen down for three seconds, showing the skip text with the seconds left,
 * and closes the screen when it ends.
 */
public final class SkipCountdownTimer extends CountDownTimer {
	private TextView textView;
	private String text;
	private Start_Announcement activity;

	public SkipCountdownTimer(TextView textView, String text, Start_Announcement activity) {
		super(3000L, 1000L);
		this.textView = textView;
		this.text = text;
		this.activity = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Rounds the remaining time up: 2400 ms left shows (3) and 1001 ms shows (2), so any
		// positive remainder shows at least (1).
		textView.setText(text + "(" + ((millisUntilFinished + 999L) / 1000L) + ")");
	}

	@Override
	public final void onFinish() {
		textView.setText(text);
		activity.closeWithTransition();
	}
}
