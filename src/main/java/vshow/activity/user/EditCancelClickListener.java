/*
 * Negative button handler of the edit dialog; cancel also fires the dialog's cancel listener, if
 * one is set.
 */
package vshow.activity.user;

import android.content.DialogInterface;

/**
 * Closes the dialog without touching the item, so nothing is submitted.
 */
final class EditCancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
