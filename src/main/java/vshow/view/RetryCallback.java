/*
 * Single callback for a request to load again.
 */
package vshow.view;

/**
 * Called when the user asks to load again, e.g. with the retry button of LoadMessageLayout.
 */
public interface RetryCallback {
	public void onRetry();
}
