/*
 * Callback contract that hands a result Intent to its implementer.
 */
package vshow.callback2;

import android.content.Intent;

public interface IntentCallback {
	public void onResult(Intent i);
}
