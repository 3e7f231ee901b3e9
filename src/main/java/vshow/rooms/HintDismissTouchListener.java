package vshow.rooms;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses hint dialog.
 */
final class HintDismissTouchListener implements View.OnTouchListener {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Preferences key.
     */
    private final String key;

    /**
     * Creates the touch listener.
     *
     * @param fragment the rooms fragment
     * @param key the key
     */
    HintDismissTouchListener(RoomsFragment fragment, final String key) {

        this.fragment = fragment;
        this.key = key;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Acts only on finger up or cancel, yet returns true for every event, so the view gets no
        // further handling of the touch.
        if (event.getAction() == MotionEvent.ACTION_UP
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            fragment.loadAnnouncements();
            fragment.guideView.setVisibility(View.GONE);
            SharedPreferences.Editor et = fragment.prefs.edit();
            RoomsFragment.dismissGuideView();

            // Clicked again do not show the hint again
            et.putBoolean(key, false);
            // commit writes before it returns, on the calling thread.
            et.commit();
        }
        return true;

    }

}
