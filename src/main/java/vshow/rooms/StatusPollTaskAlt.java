package vshow.rooms;

import java.util.TimerTask;

/**
 * Sends message 4400 to the fragment's handler.
 */
final class StatusPollTaskAlt extends TimerTask {

    /**
     * Enclosing fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates the task.
     *
     * @param fragment the rooms fragment
     */
    StatusPollTaskAlt(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void run() {

        // Runs on the Timer thread, so it only sends the message; messageHandler handles it on its
        // own looper.
        fragment.messageHandler.sendEmptyMessage(4400);

    }

}
