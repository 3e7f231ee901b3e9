/*
 * Opens the Home activity's left menu on click; home is assigned in
 * RankFragment.onActivityCreated.
 */
package vshow.rooms;

import android.view.View;

/**
 * 排行榜 "显示菜单" OnClickListener适配器
 * 
 */
final class RankMenuClickListener implements View.OnClickListener {
	private RankFragment owner = null;

	RankMenuClickListener(RankFragment newOwner) {
		this.owner = newOwner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.home.showLeftMenu();
	}
}
