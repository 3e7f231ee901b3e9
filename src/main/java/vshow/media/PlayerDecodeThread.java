/*
 * Runs one blocking native decode of frameData and audioData on a high-priority thread, skipped if
 * the player is already stopped; decoding stays true meanwhile so PlayerStartThread waits before
 * native release.
 */
package vshow.media;

import android.os.Process;

final class PlayerDecodeThread extends Thread {

	private LivePlayer player;

	PlayerDecodeThread(LivePlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final void run() {
		synchronized (this) {
			player.decoding = true;
		}
		Process.setThreadPriority(-19);
		if (!player.stopped)
			player.native_DecodeData(player.frameData, player.audioData);
		synchronized (this) {
			player.decoding = false;
		}
	}
}
