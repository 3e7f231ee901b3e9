/*
 * Sends periodic onDone calls to registered listeners, with one tick thread per dispatcher. Five
 * singletons are created on first request. The default one uses ContinuousTickThread at foreground
 * priority, so each cycle waits 500 plus 1000 ms. High, normal, idle and background use
 * DelayedTickThread with their own priorities. Listeners are changed through synchronized methods
 * and read by the tick thread.
 */
package vshow.login;

import android.os.Process;

import java.util.Vector;

import vshow.callback.Callback;

public final class TickDispatcher {

	/**
	 * The int constructor reads this value before replacing it. 1000 / 20 gives 50, so those
	 * dispatchers tick about every 50 ms after the first 500 ms wait.
	 */
	int interval = 20;
	int priority;
	Vector<Callback> listeners;
	private Thread thread;
	private static TickDispatcher defaultInstance;
	private static TickDispatcher highInstance;
	private static TickDispatcher normalInstance;
	private static TickDispatcher idleInstance;
	static TickDispatcher backgroundInstance;

	private TickDispatcher() {
		listeners = new Vector<Callback>();
		priority = Process.THREAD_PRIORITY_FOREGROUND;
		interval = Math.round(1000.0F);
		// The thread starts inside the constructor, before the static field that will hold this
		// dispatcher is assigned.
		thread = new ContinuousTickThread(this);
		thread.start();
	}

	private TickDispatcher(int v) {
		listeners = new Vector<Callback>();
		priority = v;
		interval = Math.round(1000 / interval);
		thread = new DelayedTickThread(this);
		thread.start();
	}

	public static TickDispatcher getHighInstance() {
		if (highInstance == null) {
			highInstance = new TickDispatcher(-3);
		}
		return highInstance;
	}

	public static TickDispatcher getNormalInstance() {
		if (normalInstance == null) {
			normalInstance = new TickDispatcher(3);
		}
		return normalInstance;
	}

	public static TickDispatcher getIdleInstance() {
		if (idleInstance == null) {
			idleInstance = new TickDispatcher(Process.THREAD_PRIORITY_FOREGROUND);
		}
		return idleInstance;
	}

	public static TickDispatcher getBackgroundInstance() {
		if (backgroundInstance == null) {
			backgroundInstance = new TickDispatcher(Process.THREAD_PRIORITY_DISPLAY);
		}
		return backgroundInstance;
	}

	public static TickDispatcher getDefaultInstance() {
		if (defaultInstance == null) {
			defaultInstance = new TickDispatcher();
		}
		return defaultInstance;
	}

	public final synchronized void addListener(Callback p) {
		listeners.add(p);
	}

	public final synchronized void removeListener(Callback p) {
		listeners.remove(p);
	}
}
