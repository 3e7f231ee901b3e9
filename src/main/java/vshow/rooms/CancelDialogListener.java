/*
 * Dialog button handler that only cancels its dialog; the clear-history prompt uses it for its
 * negative button.
 */
package vshow.rooms;

import android.content.DialogInterface;

/**
 * Dialog cancellation listener.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * Creates the listener.
     */
    CancelDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();

    }

}
