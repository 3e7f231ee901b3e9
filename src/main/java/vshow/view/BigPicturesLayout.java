/*
 * Builds its pages from an adapter once and keeps a remembered start index, so setCurrentIndex and
 * setAdapter may be called in either order; ScrollLayout does the paging itself.
 */
package vshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import vshow.callback2.IntCallback;

/**
 * Pages through full-size pictures: one page per adapter item. The index callback gets the page
 * shown first and then every page change.
 */
public class BigPicturesLayout extends ScrollLayout {
	private int currentIndex = 0;

	public BigPicturesLayout(Context context) {
		super(context);
	}

	public BigPicturesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the page shown first; it may be called before the adapter is set. */
	public final void setCurrentIndex(int index) {
		currentIndex = index;
		// May run with no pages yet, since setAdapter applies currentIndex again once the pages
		// exist.
		setPage(index);
	}

	/** Makes one page of every adapter view. */
	public final void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every view is made at once with no convertView, so all pictures' views exist
			// together, and later adapter changes need another setAdapter call.
			addView(adapter.getView(i, null, this));
		}
		// currentIndex is not updated by page changes, so a second setAdapter goes back to the
		// start index, not to the page last shown.
		setPage(currentIndex);
	}

	/** Sets the callback and reports the current page to it at once. */
	public final void setIndexCallback(IntCallback callback) {
		setPageChangeListener(callback);
		// The callback must not be null.
		callback.onValue(getPage());
	}
}
