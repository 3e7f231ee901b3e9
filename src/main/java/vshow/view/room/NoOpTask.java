/*
 * Runnable whose run does nothing, for places that need a task but no action.
 */
package vshow.view.room;

final class NoOpTask implements Runnable {
	public final void run() {}
}
