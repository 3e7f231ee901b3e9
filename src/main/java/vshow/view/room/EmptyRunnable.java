/*
 * A runnable that does nothing; PlayerListView posts one with a 100 ms delay.
 */
package vshow.view.room;

final class EmptyRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
