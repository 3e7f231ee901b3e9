package vshow.rooms;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Listens to the dont show again button.
 */
final class DontShowAgainListener implements View.OnClickListener {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the fragment
     */
    DontShowAgainListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // Do not show again
        SharedPreferences.Editor et = fragment.prefs.edit();
        // Stores false under popupKey, and commit writes it before the dialog is dismissed.
        et.putBoolean(fragment.popupKey, false);
        et.commit();

        // Close dialog
        fragment.popupWindow.dismiss();

    }

}
