/*
 * Callback contract that hands one float value to its implementer.
 */
package vshow.callback2;

public interface FloatCallback {
	public void onValue(float progress);
}
