/*
 * Opens the user business card for one fixed user id when a leaderboard row is clicked, starting
 * it from the owning RankAdapter's context.
 */
package vshow.adapter;

import android.view.View;

import vshow.activity.user.UserBusinessCard;

/**
 * 榜单名牌点击事件回调函数（用于监听用户的点击，并调用UserBusinessCard来打开名牌）
 */
final class RankCardClickListener implements View.OnClickListener {

	private long userId = 0; // 用户ID
	private RankAdapter adapter = null;

	/**
	 * 构造函数，传递参数，用用户ID
	 */
	public RankCardClickListener(RankAdapter adapter, long userId) {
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
