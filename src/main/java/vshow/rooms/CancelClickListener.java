/*
 * Dialog button listener that only cancels the dialog; PurchaseHandler uses it for the cancel
 * choice.
 */
package vshow.rooms;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
