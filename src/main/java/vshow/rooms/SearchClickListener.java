/*
 * Click handler that launches the Search activity from the fragment's home activity, which serves
 * as both the intent's context and the starter, so home must be set before a click.
 */
package vshow.rooms;

import android.content.Intent;
import android.view.View;

import vshow.activity.Search;

/**
 * search task listener.
 */
final class SearchClickListener implements View.OnClickListener {

    private RoomsFragment fragment;

    /**
     * Creates the listener.
     *
     * @param fragment the roomsFragment
     */
    SearchClickListener(RoomsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        fragment.home.startActivity(new Intent(fragment.home, Search.class));

    }
}
