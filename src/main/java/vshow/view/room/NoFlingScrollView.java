/*
 * ScrollView for the room message list. Its fling override passes the velocity unchanged to
 * ScrollView.
 */
package vshow.view.room;

import android.content.Context;
import android.widget.ScrollView;

final class NoFlingScrollView extends ScrollView {
	NoFlingScrollView(Context context) {
		super(context);
	}
	
	public final void fling(int velocityY) {
		super.fling(velocityY);
	}
}
