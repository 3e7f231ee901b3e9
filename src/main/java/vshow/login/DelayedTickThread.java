/*
 * Tick thread for TickDispatcher's priority instances. It waits 500 ms once, then loops: it calls
 * onDone on every listener and sleeps the dispatcher's interval. The try wraps the whole loop, so
 * an interrupt ends the thread for good.
 */
package vshow.login;

import android.os.Process;

final class DelayedTickThread extends Thread {
	private TickDispatcher owner;

	DelayedTickThread(TickDispatcher owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(owner.priority);
		try {
			sleep(500);
			while (true) {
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
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
