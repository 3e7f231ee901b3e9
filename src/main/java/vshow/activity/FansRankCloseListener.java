/*
 * Closes the fans-rank screen on click by finishing the Room_FansRank activity it was built with.
 */
package vshow.activity;

import android.view.View;

final class FansRankCloseListener implements View.OnClickListener {

    private Room_FansRank rank;

    FansRankCloseListener(Room_FansRank rank) {
        this.rank = rank;
    }

    @Override
    public final void onClick(View v) {
        rank.finish();
    }
}
