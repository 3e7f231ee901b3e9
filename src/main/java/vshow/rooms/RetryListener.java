package vshow.rooms;

import com.zalveren.vshow.R;

import vshow.util.NetworkController;
import vshow.util.UiUtil;
import vshow.view.RefreshCallback;

/**
 * Requests new data when the server connection failed.
 */
final class RetryListener implements RefreshCallback {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the listener.
     * 
     * @param fragment
     *            the rooms fragment
     */
    RetryListener(RoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onRetry() {

        if (NetworkController.isNetworkAvailable(fragment.home)) {
            // Marks that the next load comes from a retry.
            fragment.refreshing = true;

            // mode 4 and 5 select the first and second tab loads; any other value loads the
            // default tab.
            if (this.fragment.mode == 4) {
                fragment.loadAreaRooms();
            } else if (this.fragment.mode == 5) {
                fragment.loadLookedRooms();
            } else {
                fragment.loadAreas();
            }
        } else {
            UiUtil.showToast(fragment.home, R.string.net_unconnect);
            // With no network, the pull-to-refresh spinner is stopped after the toast.
            fragment.refreshLayout.finishRefresh();
        }
    }

}
