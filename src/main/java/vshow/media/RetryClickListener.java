/*
 * Restarts playback from the retry dialog with the counter reset, so up to 20 silent retries
 * follow again.
 */
package vshow.media;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

	private PlayerView playerView;

	RetryClickListener(PlayerView view) {
		super();
		playerView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		playerView.retryCount = 0;
		playerView.retryPlay(false);
	}
}
