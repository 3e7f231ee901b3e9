/*
 * Forwards a click on one tab view to RoomTabBar.onTabClick with the index fixed at construction,
 * so every tab gets its own instance.
 */
package vshow.view.room;

import android.view.View;

/**
 * Click listener of one RoomTabBar tab; index is the tab's position in RoomTabBar.TAB_NAMES.
 */
final class RoomTabClickListener implements View.OnClickListener {
	private RoomTabBar owner;

	/**
	 * Used as TAB_NAMES[index] in onTabClick, so it must lie within that array.
	 */
	private int index;

	RoomTabClickListener(RoomTabBar owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		owner.onTabClick(index);
	}
}
