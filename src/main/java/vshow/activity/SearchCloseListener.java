/*
 * Closes the search screen on click by finishing the Search activity it was given.
 */
package vshow.activity;

import android.view.View;

final class SearchCloseListener implements View.OnClickListener {

    private Search search;

    SearchCloseListener(Search search) {
        this.search = search;
    }

    @Override
    public final void onClick(View v) {
        search.finish();
    }
}
