/*
 * Opens the video room for a tapped search result.
 */
package vshow.activity;

import android.view.View;
import android.widget.AdapterView;

import vshow.entity.RoomInfo;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    private Search search;

    SearchItemClickListener(Search search) {
        this.search = search;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        RoomInfo roomInfo = (RoomInfo) search.results.get(position);
        // position indexes search.results directly. A null entry, or an id of zero or less, is
        // skipped without any feedback.
        if (roomInfo != null && roomInfo.id > 0) {
            VideoRoom.start(search, roomInfo.id);
        }
    }
}
