/*
 * Applies a board chosen in the rank popup: stores the position as selectedMenu, refreshes and
 * closes the popup, and sets the menu label from tabTitles. It swaps the time tabs for the center
 * notice on position 3, snaps the tab indicator to the first tab and reloads period 0 with cache
 * allowed.
 */
package vshow.rooms;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import vshow.adapter.RankPopupAdapter;

/**
 * 排行榜 popupWindow 列表项单击OnItemClick事件适配器
 * 
 */
public final class RankItemClickListener implements AdapterView.OnItemClickListener {
	private RankFragment owner;

	public RankItemClickListener(RankFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//选定Menu
		this.owner.selectedMenu = position;
		//调整Menu选定状态
		RankPopupAdapter.prepare();
		this.owner.menuAdapter.notifyDataSetChanged();
		this.owner.popupWindow.dismiss();
		this.owner.menuText.setText(this.owner.tabTitles[position]);
		// 第4项隐藏时间菜单并显示中间提示
		if (position == 3) {
			this.owner.timeMenuLayout.setVisibility(View.GONE);
			this.owner.centerLayout.setVisibility(View.VISIBLE);
		} else {
			this.owner.centerLayout.setVisibility(View.GONE);
			this.owner.timeMenuLayout.setVisibility(View.VISIBLE);
		}
		// 切换到第一个Tab
		this.owner.scrollAnimation = new TranslateAnimation(this.owner.scrollOffset, 0, 0, 0);
		this.owner.scrollAnimation.setFillAfter(true);
		this.owner.scrollAnimation.setDuration(0);
		this.owner.scrollImage.startAnimation(this.owner.scrollAnimation);
		this.owner.currentTab = 0;
		this.owner.loadRank(this.owner.selectedMenu, 0, true);
	}

}
