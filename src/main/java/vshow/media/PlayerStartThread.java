/*
 * Opens a stream off the UI thread and reports failures. A retry first waits 2000 + retries * 100
 * ms, e.g. 2500 ms on the fifth try. A result other than 304, or 304 followed by a read result of
 * 307, stops the player and sends that code with eventCount to the handler. It then polls every
 * 100 ms until decoding ends and releases the native player.
 */
package vshow.media;

import android.os.Process;
import android.util.Log;

final class PlayerStartThread extends Thread {

	private final int retries;

	private LivePlayer player;

	private final String url;

	PlayerStartThread(LivePlayer player, int start, String url) {
		super();
		this.player = player;
		retries = start;
		this.url = url;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(-19);
		if (retries > 0)
			LivePlayer.sleep(2000 + retries * 100);
		if (!player.stopped) {
			Log.d(LivePlayer.TAG,
					(new StringBuilder("StartPlay(")).append(url).append(",")
							.append(retries).append(")").toString());
			int evt = player.native_PlayUrl(url, retries);
			if (!player.stopped
					&& (evt != 304 || (evt = player
							.native_ReadData()) == 307)) {
				if (!player.stopped) {
					player.stop();
					player.sendMessage(evt, Integer.valueOf(player.eventCount));
				}
			}
			synchronized (player) {
				while (player.decoding) {
					LivePlayer.sleep(100);
				}
			}
			player.native_Release();
			player.frameBitmap = null;
		}
	}
}
