package vshow.rooms;

import android.widget.AbsListView;

import vshow.adapter.LobbyAdapter;

/**
 * 主播列表OnScrollListener适配器
 * 
 * 
 */
final class RoomsScrollListener implements AbsListView.OnScrollListener {
	private RoomsFragment fragment = null;

	RoomsScrollListener(RoomsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 列表滚动时
	 * 
	 * @param view
	 *            List view.
	 * @param firstVisibleItem
	 *            第一个可见项的索引
	 * @param visibleItemCount
	 *            可见的项数
	 */
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Calls the static LobbyAdapter.reset on every scroll callback, but only once an adapter
		// exists.
		if (fragment.lobbyAdapter != null) {
			LobbyAdapter.reset();
		}
	}

	/**
	 * 列表滚动状态改变时
	 * 
	 * @param view
	 *            List view.
	 * @param scrollState
	 *            滚动状态
	 */
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动时暂停加载图片
		if (fragment.lobbyAdapter != null) {
			// Passes the raw scroll state; the adapter decides which states pause image loading.
			fragment.lobbyAdapter.setImageLoadPaused(scrollState);
		}
	}
}
