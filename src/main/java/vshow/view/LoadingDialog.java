/*
 * Wraps an Android ProgressDialog that the user can cancel, showing the given message or an empty
 * one when null, and closes it through dismiss.
 */
package vshow.view;

import android.app.ProgressDialog;
import android.content.Context;

public final class LoadingDialog {

	public ProgressDialog dialog;

    public LoadingDialog(Context context, String s) {
    	dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        // A null message becomes an empty string, so the dialog shows no text instead of receiving
        // null.
        if (s == null) {
        	dialog.setMessage("");
        }
        else {
        	dialog.setMessage(s);
        }
    }
    
    /**
     * The dialog field is public and can be replaced from outside, so it is checked for null
     * before it is dismissed and then cancelled.
     */
    public final void dismiss() {
        if (dialog != null) {
        	dialog.dismiss();
        	dialog.cancel();
        }
    }
}
