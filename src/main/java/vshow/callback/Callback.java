/*
 * Callback interface with a single onDone method that takes no arguments and returns nothing.
 */
package vshow.callback;

public interface Callback {

	void onDone();
}
