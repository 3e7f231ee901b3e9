/*
 * Tick thread for TickDispatcher's default instance. Each cycle waits 500 ms, calls onDone on
 * every listener, then waits the dispatcher's interval. An interrupt is caught inside the loop, so
 * it only cuts one cycle short and ticking goes on.
 */
package vshow.login;

import android.os.Process;

final class ContinuousTickThread extends Thread {
	private TickDispatcher owner;

	ContinuousTickThread(TickDispatcher owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The priority comes from the owning dispatcher and is applied before the first tick.
		Process.setThreadPriority(owner.priority);
		while (true) {
			try {
				sleep(500);
				if (owner != null && owner.listeners != null) {
					// the background instance is ticked without locking its listeners
					if (TickDispatcher.backgroundInstance == owner) {
						for (int i = 0; i < owner.listeners.size(); i++) {
							owner.listeners.get(i).onDone();
						}
					} else {
						synchronized (owner.listeners) {
							for (int i = 0; i < owner.listeners.size(); i++) {
								owner.listeners.get(i).onDone();
							}
						}
					}
				}
				sleep(owner.interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
