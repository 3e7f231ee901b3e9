/*
 * Dialog button handler that only cancels the dialog, whatever button index it gets.
 */
package vshow.util;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
