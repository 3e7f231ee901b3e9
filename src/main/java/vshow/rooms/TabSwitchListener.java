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
		fragment.tabClicks = index;
		// Only tab 2 sets mode to 4; other tabs leave it unchanged.
		fragment.mode = (index == 2) ? 4
				: fragment.mode;
		// Moves the indicator from the old offset to index times tabWidth, e.g. index 2 with
		// tabWidth 160 ends at 320.
		fragment.scrollAnimation = new TranslateAnimation(
				fragment.scrollOffset, index * fragment.itemWidth, 0, 0);
		fragment.scrollOffset = index * fragment.itemWidth;
		if (fragment.scrollAnimation != null) {
			// Tab 3 skips clearFirstLoad.
			if (index != 3)
				RoomsFragment.clearFirstLoad(fragment);
			RoomsFragment.highlightTab(fragment, index);

			fragment.scrollAnimation.setFillAfter(true);
			// Zero duration with fill-after places the indicator at once and keeps it there.
			fragment.scrollAnimation.setDuration(0);
			fragment.scrollImage.startAnimation(fragment.scrollAnimation);
			RoomsFragment.switchTab(fragment, index);
		}
	}

}
