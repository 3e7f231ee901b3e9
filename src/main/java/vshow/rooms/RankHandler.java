/*
 * Handles the two results RankFragment waits for. Code 12561 carries the ranking JSON from
 * GetRankListTask, and code 12562 reports that LoadImageTask has fetched images. For ranking data
 * it parses the JSON into owner.ranks and queues avatar and gift urls into picUrls. It then starts
 * one image task, cancelling a running one, shows exactly one of the list, error or empty views
 * and binds a new RankAdapter. A null parse result or an exception shows the error view and
 * returns before any image loading.
 */
package vshow.rooms;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import vshow.adapter.RankAdapter;
import vshow.entity.Rank;
import vshow.task.LoadImageTask;
import vshow.util.BitmapFileUtils;

final class RankHandler extends Handler {
	private RankFragment owner = null;

	RankHandler(RankFragment newOwner) {
		this.owner = newOwner;
	}

	@Override
	public final void handleMessage(Message msg) {
		String jsonData;
		switch (msg.what) {
		case 12561:
			// String.valueOf turns a null obj into the text "null" instead of throwing.
			jsonData = String.valueOf(msg.obj);
			try {
				//解析数据
				owner.ranks = com.api.util.ApiUtils.parseList(jsonData, Rank.class);
				// A non-null list that is empty skips this branch and the else check, and reaches
				// the empty-view case below.
				if (owner.ranks != null && owner.ranks.size() > 0) {
					for (int i = 0; i < owner.ranks.size(); i++) {
						String picUrl = owner.ranks.get(i).pic_url;
						int giftId = owner.ranks.get(i).gift_id;
						// 用户头像
						if (picUrl != null && picUrl.length() > 0) {
							owner.picUrls.add(picUrl);
						}
						// 礼物
						if (giftId > 0) {
							// For gift id 42 this queues the prefix followed by "42.jpg".
							owner.picUrls.add(owner.giftUrlPrefix + giftId + ".jpg");
						}
					}
				} else {
					// 错误提示
					if (owner.ranks == null) {
						owner.rankList.setVisibility(View.GONE);
						owner.loadingView.setVisibility(View.GONE);
						owner.errorView.setVisibility(View.VISIBLE);
						owner.emptyView.setVisibility(View.GONE);
						return;
					}
				}
			} catch (Exception e) {
				owner.ranks = null;
				e.printStackTrace();
				owner.rankList.setVisibility(View.GONE);
				owner.loadingView.setVisibility(View.GONE);
				owner.errorView.setVisibility(View.VISIBLE);
				owner.emptyView.setVisibility(View.GONE);
				return;
			}

			if (owner.picUrls != null && owner.picUrls.size() > 0) {
				// 加载图片任务运行时取消前一任务
				if (owner.loadTask != null && owner.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
					owner.loadTask.cancel(true);
				}
				String cacheDir = BitmapFileUtils.createAppDir(owner.getActivity(), "/face/");
				// The image task posts 12562 to this same handler when images are ready, which
				// triggers the refresh case below.
				owner.loadTask = new LoadImageTask(owner.rankHandler, owner.picUrls, cacheDir, 12562, false);
				owner.loadTask.execute();
			}
			// A successful parse with no rows shows the empty view rather than the error view.
			if (owner.ranks == null || owner.ranks.size() == 0) {
				owner.rankList.setVisibility(View.GONE);
				owner.loadingView.setVisibility(View.GONE);
				owner.errorView.setVisibility(View.GONE);
				owner.emptyView.setVisibility(View.VISIBLE);
			} else {
				owner.rankList.setVisibility(View.VISIBLE);
				owner.loadingView.setVisibility(View.GONE);
				owner.errorView.setVisibility(View.GONE);
				owner.emptyView.setVisibility(View.GONE);
				// 数据加载完再绑定至Adapter
				owner.rankAdapter = new RankAdapter(owner.context, owner.ranks, owner.selectedMenu);
				owner.rankList.setAdapter(owner.rankAdapter);
				owner.rankAdapter.notifyDataSetChanged();
			}
			break;

		case 12562:
			//刷新图片
			owner.rankAdapter.notifyDataSetChanged();
			break;
		}
	}
}
