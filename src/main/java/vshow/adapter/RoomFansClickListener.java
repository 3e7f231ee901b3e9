/*
 * Opens the business card of one fixed fan id when a room fan row is clicked, using the owning
 * RoomFansRankAdapter's context to start it.
 */
package vshow.adapter;

import android.view.View;

import vshow.activity.user.UserBusinessCard;

/**
 * 直播间粉丝点击事件回调函数（用于监听用户的点击，并调用UserBusinessCard来打开名牌）
 */
final class RoomFansClickListener implements View.OnClickListener {

	private long userId = 0; // 用户ID
	private RoomFansRankAdapter adapter = null;

	/**
	 * 构造函数，传递参数，用到的用户ID
	 */
	public RoomFansClickListener(RoomFansRankAdapter adapter, long userId) {
		this.adapter = adapter;
		this.userId = userId;
	}

	/**
	 * 点击事件回调函数，打开该用户的名片。
	 */
	@Override
	public final void onClick(View v) {
		UserBusinessCard.start(adapter.context, this.userId);
	}
}
