/*
 * Cancels the dialog when its button is pressed; PurchaseHandler attaches it to its success
 * alerts.
 */
package vshow.rooms;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
