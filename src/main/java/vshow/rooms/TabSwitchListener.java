package vshow.rooms;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * implements switching between tabs.
 */
final class TabSwitchListener implements View.OnClickListener {

	/**
	 * Rooms fragment.
	 */
	private RoomsFragment fragment;

	private int index;

	/**
	 * Creates the listener.
	 * 
	 * @param fragment
	 *            the rooms fragment
	 */
	public TabSwitchListener(RoomsFragment fragment, int index) {

		this.fragment = fragment;
		this.index = index;

	}

	@Override
	public void onClick(View v) {
		fragment.selectedTab = index;
		// Only tab 2 sets viewState to 4; other tabs leave it unchanged.
		fragment.viewState = (index == 2) ? 4
				: fragment.viewState;
		// Moves the indicator from the old offset to index times tabWidth, e.g. index 2 with
		// tabWidth 160 ends at 320.
		fragment.indicatorAnimation = new TranslateAnimation(
				fragment.indicatorOffset, index * fragment.tabWidth, 0, 0);
		fragment.indicatorOffset = index * fragment.tabWidth;
		if (fragment.indicatorAnimation != null) {
			// Tab 3 skips resetTabs.
			if (index != 3)
				fragment.resetTabs();
			fragment.updateTab(index);

			fragment.indicatorAnimation.setFillAfter(true);
			// Zero duration with fill-after places the indicator at once and keeps it there.
			fragment.indicatorAnimation.setDuration(0);
			fragment.indicatorView.startAnimation(fragment.indicatorAnimation);
			RoomsFragment.onTabSwitched(fragment, index);
		}
	}

}
