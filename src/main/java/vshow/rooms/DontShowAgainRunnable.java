package vshow.rooms;

import android.content.SharedPreferences;

/**
 * Implements the do not show again button.
 */
final class DontShowAgainRunnable implements Runnable {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the task.
     *
     * @param fragment rooms fragment
     */
    DontShowAgainRunnable(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void run() {

        // Do not show again
        SharedPreferences.Editor et = fragment.prefs.edit();
        // Same steps as DontShowAgainListener, for callers that need a Runnable; commit writes
        // before the dismiss.
        et.putBoolean(fragment.popupKey, false);
        et.commit();

        // Close dialog
        fragment.popupWindow.dismiss();

    }

}
