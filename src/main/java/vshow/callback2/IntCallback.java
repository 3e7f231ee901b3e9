/*
 * Callback contract that hands one int value to its implementer.
 */
package vshow.callback2;

public interface IntCallback {
	public void onValue(int i);
}
