package vshow.rooms;

import java.util.TimerTask;

/**
 * Sends message 4402 to the fragment's handler.
 */
final class StatusRequestTask extends TimerTask {

    /**
     * Enclosing fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the task.
     *
     * @param fragment the rooms fragment
     */
    StatusRequestTask(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void run() {

        // Runs on the Timer thread and only sends 4402; messageHandler handles it on its own
        // looper.
        fragment.messageHandler.sendEmptyMessage(4402);

    }

}
