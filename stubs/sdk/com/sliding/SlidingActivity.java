// Stand-in for the SlidingMenu library's SlidingActivity: a support-v4 FragmentActivity whose
// content view sits in a SlidingMenu together with the behind (left) and secondary (right) menu
// views. a() is the SlidingMenu, b() shows the content, c() tells whether the content is showing
// (no menu open).
package com.sliding;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class SlidingActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu a() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** Puts the layout in the SlidingMenu as its content, and the SlidingMenu in the window. */
	@Override
	public void setContentView(int layoutResID) {
		a().setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}

	public void setBehindContentView(View view) {
		a().setMenu(view);
	}

	public void setSecondaryContentView(View view) {
		a().setSecondaryMenu(view);
	}

	public void b() {
		a().f();
	}

	public boolean c() {
		return a().isContentShowing();
	}
}
