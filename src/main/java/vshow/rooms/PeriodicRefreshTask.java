package vshow.rooms;

/**
 * Task that refreshes the rooms every five seconds while auto refresh is enabled.
 */
final class PeriodicRefreshTask implements Runnable {

    /**
     * Rooms fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the task.
     * 
     * @param fragment
     *            the rooms fragment
     */
    PeriodicRefreshTask(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void run() {
        // The flag only skips the refresh. The task still reschedules itself, so it stops only
        // once it is removed from adHandler.
        if (fragment.adLoaded) {
            // Refresh rooms
            fragment.showNextAd();
        }

        // Reschedule task to run again in 5 seconds
        fragment.adHandler.postDelayed(this, 5000);

    }
}
