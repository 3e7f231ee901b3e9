/*
 * Shows a load state as one centered horizontal row: a small spinner, a message and a retry
 * button, built in code in that order. showMessage makes the whole layout visible and picks which
 * of the spinner and the button appear, while reset hides both and empties the text but leaves the
 * layout's own visibility unchanged. A tap on the button goes through onClick to whichever
 * RetryCallback was set last.
 */
package vshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading state of a list or picture: an optional spinner, a message and an optional retry button
 * in one centered row. The retry button calls the RetryCallback.
 */
public class LoadMessageLayout extends LinearLayout implements View.OnClickListener {
	private ProgressBar progressBar;
	private TextView messageText;
	private Button retryButton;
	/**
	 * Null until setRetryCallback is called; until then a tap on the retry button does nothing.
	 */
	private RetryCallback retryCallback = null;

	public LoadMessageLayout(Context context) {
		this(context, null);
	}

	public LoadMessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// progressBarStyleSmall is passed as the default style attribute, so the spinner takes the
		// small platform style.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messageText = new TextView(context);
		messageText.setGravity(Gravity.CENTER);
		addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		retryButton = new Button(context);
		retryButton.setText("重试");
		retryButton.setOnClickListener(this);
		addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Starts with the spinner and the button gone and no text, while the layout itself stays
		// visible until a caller changes it.
		reset();
	}

	public final void setRetryCallback(RetryCallback callback) {
		retryCallback = callback;
	}

	/**
	 * Shows the layout with the message, the spinner when progress is true and the retry button
	 * when retry is true.
	 */
	public final void showMessage(boolean progress, String message, boolean retry) {
		setVisibility(VISIBLE);
		// GONE rather than INVISIBLE, so a hidden part takes no room and the remaining parts stay
		// centered together.
		progressBar.setVisibility(progress ? VISIBLE : GONE);
		messageText.setText(message);
		retryButton.setVisibility(retry ? VISIBLE : GONE);
	}

	/** Clears the message and hides the spinner and the retry button. */
	public final void reset() {
		progressBar.setVisibility(GONE);
		messageText.setText("");
		retryButton.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		if (retryCallback != null) {
			retryCallback.onRetry();
		}
	}
}
