package vshow.activity;

import android.view.View;

/**
 * 分页点击监听器。
 */
public final class FansRankPageListener implements View.OnClickListener {

    private Room_FansRank rank;

    private int index = 0;

    public FansRankPageListener(Room_FansRank rank, int index) {
        this.rank = rank;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // Unlike a tab click, this always reloads the page shown, and passes false.
        rank.loadRank(rank.pageIndex, false);
    }
}
