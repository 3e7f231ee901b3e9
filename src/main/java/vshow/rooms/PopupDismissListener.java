package vshow.rooms;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Hides the popup view on dismissal.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the fragment
     */
    PopupDismissListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onDismiss() {

        // Keeps overlayLayout hidden whenever the popup window closes, whatever closed it.
        fragment.overlayLayout.setVisibility(View.GONE);

    }

}
