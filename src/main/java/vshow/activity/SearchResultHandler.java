/*
 * Delivers search outcomes to the Search screen by message code. Code 4881 carries the result
 * object in msg.obj, and code 4882 carries nothing. Codes outside these two are ignored.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SearchResultHandler extends Handler {

    private Search search;

    SearchResultHandler(Search search) {
        this.search = search;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4881:
                // resetSearching runs before the results are shown. Code 4882 only refreshes the
                // existing adapter.
                Search.resetSearching(search);
                search.loadingView.setVisibility(View.GONE);
                Search.showResults(search, msg.obj);
                break;
            case 4882:
                search.adapter.notifyDataSetChanged();
                break;
        }
    }
}
