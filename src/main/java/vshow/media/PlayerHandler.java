package vshow.media;

import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler {

	private PlayerView playerView;

	PlayerHandler(PlayerView playerView) {
		super();
		this.playerView = playerView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Event 103 switches the renderer to drawing live video, unless the player was stopped
		// after the frame was posted (the stopped view keeps its placeholder).
		case 103:
			if (playerView.player != null)
				playerView.renderer.setMode(101);
			break;
		// Events 301 and 307 carry the event count; a positive count is treated as offline, which
		// never prompts the user.
		case 301:
		case 307:
			boolean offline = false;
			try {
				if (msg.obj != null) {
					Integer count = (Integer) msg.obj;
					offline = count.intValue() > 0;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			playerView.retryPlay(offline);
			break;
		}
	}
}
