/*
 * Adds nothing to GetPassWordResendThread; it only gives ReleaseBinding its own type for the same
 * countdown.
 */
package vshow.activity.settings;

import android.widget.Button;

/** The resend countdown of ReleaseBinding, the same as GetPassWord's. */
final class ReleaseBindingResendThread extends GetPassWordResendThread {
	ReleaseBindingResendThread(Button button, String label) {
		super(button, label);
	}
}
