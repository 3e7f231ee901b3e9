/*
 * Switches fans-rank tabs. A click on a tab other than rank.pageIndex, with an index of zero or
 * more, animates the cursor and loads that page with true. pageIndex takes the tab's index on
 * every click, even when nothing loads.
 */
package vshow.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * 粉丝排行榜 Tab 点击监听器。
 */
public final class FansRankTabClickListener implements View.OnClickListener {

    private Room_FansRank rank;

    private int index = 0;

    public FansRankTabClickListener(Room_FansRank rank, int index) {
        this.rank = rank;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (rank.pageIndex != index) {
            if (index >= 0) {
                Animation animation = Room_FansRank.createCursorAnimation(rank, index);
                rank.cursorImage.startAnimation(animation);
                rank.loadRank(index, true);
            }
        }
        rank.pageIndex = index;
    }
}
