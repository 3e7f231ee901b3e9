/*
 * Moves the tab indicator to the clicked period tab and reloads that period with cache allowed;
 * clicking the current tab loads nothing.
 */
package vshow.rooms;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 标题 内部Tab切换OnClickListener适配器
 * 
 */
final class RankTabClickListener implements View.OnClickListener {
	private RankFragment owner = null;
	private int tabIndex;

	public RankTabClickListener(RankFragment fragment, int tabIndex) {
		this.owner = fragment;
		this.tabIndex = tabIndex;
	}

	@Override
	public final void onClick(View v) {
		// The animation runs from the old offset to tabIndex times itemWidth, e.g. tab 2 with
		// itemWidth 270 ends at 540.
		Animation tabAnimation = new TranslateAnimation(this.owner.scrollOffset, this.tabIndex * this.owner.itemWidth, 0, 0);
		// scrollOffset is updated before the comparison, so it matches the clicked tab even when
		// nothing reloads.
		this.owner.scrollOffset = this.tabIndex * this.owner.itemWidth;
		//当前Tab不相同
		if (this.owner.currentTab != tabIndex) {
			tabAnimation.setFillAfter(true);
			tabAnimation.setDuration(0);
			this.owner.scrollImage.startAnimation(tabAnimation);
			this.owner.loadRank(this.owner.selectedMenu, tabIndex, true);
		}
		//记录当前Tab
		this.owner.currentTab = tabIndex;

	}
}
