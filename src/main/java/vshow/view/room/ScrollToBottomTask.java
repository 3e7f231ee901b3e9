/*
 * Scrolls the message list so its last line sits at the bottom of the ScrollView, and records the
 * offset in scrollOffset.
 */
package vshow.view.room;

final class ScrollToBottomTask implements Runnable {
	private RoomMessageView	roomHolder;
	
	ScrollToBottomTask(RoomMessageView roomholder) {
		roomHolder = roomholder;
	}

	public final void run() {
		int delta = roomHolder.messageList.totalHeight()-roomHolder.scrollView.getHeight();
		// For example, totalHeight 1500 and scroll view height 600 scroll to 900. When the content
		// fits, nothing moves.
		if (delta > 0) {
			roomHolder.scrollView.scrollTo(0, delta);
			roomHolder.scrollOffset = delta;
		}
	}
}
