/*
 * Click handler that opens the Task activity, using the fragment's home activity both as the
 * intent's context and to start it, so home must be set first.
 */
package vshow.rooms;

import android.content.Intent;
import android.view.View;

import vshow.activity.Task;

/**
 * opentask listener.
 */
final class OpenTaskListener implements View.OnClickListener {

    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the roomsFragment
     */
    OpenTaskListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        fragment.home.startActivity(new Intent(fragment.home, Task.class));

    }
}
