package vshow.rooms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Processes messages sent to the rooms fragment.
 */
final class RoomsHandler extends Handler {

    /**
     * Parent fragment.
     */
    private RoomsFragment fragment;

    /**
     * Creates a message handler.
     */
    RoomsHandler(RoomsFragment fragment, Looper looper) {
        // Messages are handled on the given looper's thread, so timer tasks can send to it from
        // their own thread.
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        // Process message
        RoomsFragment.handleWorkMessage(fragment, msg);
    }

}
