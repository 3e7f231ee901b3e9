package vshow.rooms;

import java.util.TimerTask;

/**
 * Sends message 4401 to the fragment's handler.
 */
final class StatusRefreshTask extends TimerTask {

    /**
     * Enclosing fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the task.
     *
     * @param fragment the rooms fragment
     */
    StatusRefreshTask(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void run() {

        // Runs on the Timer thread and only sends 4401; messageHandler handles it on its own
        // looper.
        fragment.messageHandler.sendEmptyMessage(4401);

    }

}
