/*
 * Handles the add-shortcut dialog buttons. Afterwards it stores ADDSHORTCUT in start.prefs and
 * sends code 6153 to start.handler.
 */
package vshow.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class StartDialogClickListener implements DialogInterface.OnClickListener {
    private Start start;

    StartDialogClickListener(Start start) {
        this.start = start;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button creates the shortcut. The flag is cleared for
        // any button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Start.createShortcut(start);
        }
        SharedPreferences.Editor editor = start.prefs.edit();
        editor.putBoolean("ADDSHORTCUT", false);
        editor.commit();
        // The message is sent only after the blocking commit, so the flag is saved before
        // start.handler sees code 6153.
        start.handler.sendEmptyMessage(6153);
    }

}
