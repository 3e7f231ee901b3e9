/*
 * Keeps the shown fan count current after a follow or unfollow result. With stats already loaded
 * it raises or lowers fansNum by one according to the intent and redraws; otherwise it asks the
 * panel to load the stats.
 */
package vshow.activity.user;

import android.content.Intent;

import vshow.callback2.IntentCallback;

/** 服务器返回结果 */
final class RelationResultListener implements IntentCallback {
	private UserRelationPanel panel;
	RelationResultListener(UserRelationPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onResult(final Intent intent) {
		if (panel.userStats != null) {
			boolean isfollow = panel.relationHelper.isRelation(intent);
			if (isfollow) { // 关注
				panel.userStats.fansNum++;
			} else { // 取消关注
				panel.userStats.fansNum--;
			}
			panel.showStats(panel.userStats);
		} else {
			panel.loadStats();
		}
	}
}
