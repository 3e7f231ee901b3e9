package vshow.rooms;

import android.view.View;

/**
 * Listens to menu button.
 */
final class MenuButtonListener implements View.OnClickListener {

    /**
     * Apply fragment.
     */
    private ApplyFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the fragment
     */
    MenuButtonListener(ApplyFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // Relies on home, which ApplyFragment sets in onActivityCreated.
        fragment.home.openMenu();

    }

}
