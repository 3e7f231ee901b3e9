package vshow.rooms;

import android.view.View;

/**
 * 排行榜 "刷新" OnClickListener适配器
 * 
 */
public final class RankRefreshClickListener implements View.OnClickListener {
	private RankFragment owner = null;
	private int tabIndex = 0;

	public RankRefreshClickListener(RankFragment fragment, int position) {
		this.owner = fragment;
		this.tabIndex = position;
	}

	@Override
	public final void onClick(View v) {
		// Reloads the shown board and tab without cache.
		this.owner.loadRank(this.owner.selectedMenu, this.owner.currentTab, false);
	}
}
