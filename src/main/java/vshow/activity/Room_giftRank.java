/*
 * Gift ranking page for one room. onCreate registers this activity for HTTP_GET_DATA events and
 * enqueues a tagged request. exEvent picks out the reply carrying that tag, parses its body into
 * RoomerGiftRank items, and posts a GiftRankRefreshRunnable through a Handler bound to the
 * activity's thread. showGiftRanks adds one numbered item per entry, with thin dividers between
 * items.
 */
package vshow.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import com.api.util.ApiUtils;
import vshow.account.HttpRequest;
import vshow.account.RequestQueue;
import vshow.entity.room.RoomerGiftRank;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.GiftRankItemView;
import vshow.events.HttpEvent;
import vshow.view.room.RoomController;

public class Room_giftRank extends CommTitleActivity implements EventHandler {
	List<RoomerGiftRank> giftRanks;
	/**
	 * Created during construction on the activity's thread, so runnables posted from exEvent run
	 * on that thread's looper.
	 */
	private Handler handler = new Handler();

	// 逐项添加排行条目，条目之间加分隔线
	static void showGiftRanks(Room_giftRank rank) {
		if (rank.giftRanks != null && rank.giftRanks.size() > 0) {
			// Ranks are 1-based: for 3 entries, items 1, 2 and 3 are added, with dividers after
			// items 1 and 2 and none after the last.
			for (int i = 1; i < rank.giftRanks.size() + 1; i++) {
				rank.addView(new GiftRankItemView(rank, rank.giftRanks.get(i - 1), i));
				if (i != rank.giftRanks.size()) {
					LinearLayout divider = new LinearLayout(rank);
					// The divider is 2 dp high, converted with RoomController.instance's metrics,
					// which must already be set.
					divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ApiUtils.scaleRound(2.0F, RoomController.instance.metrics.scaledDensity)));
					divider.setBackgroundResource(2130837745);
					rank.addView(divider);
				}
			}
		}
	}

	@Override
	protected final void onLeftButtonClick(View v) {
		finish();
	}

	@Override
	public void exEvent(BaseEvent event) {
		// Only the reply to this page's own request (tag "getGiftRank") is handled; the listener is
		// removed once it arrives.
		switch (event.type) {
		case HttpEvent.HTTP_GET_DATA:
			if (!"getGiftRank".equals(((HttpEvent) event).request.tag)) {
				break;
			}
			String body =  ((HttpEvent) event).request.body;
			// The listener is removed before parsing, so later HTTP_GET_DATA events no longer
			// reach this page.
			RequestQueue.getInstance().removeListener(HttpEvent.HTTP_GET_DATA,
					this);
			this.giftRanks = ApiUtils.parseList(body, RoomerGiftRank.class);
			handler.post(new GiftRankRefreshRunnable(this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("礼物排行");
		// The listener is registered before the request is enqueued, so the reply cannot arrive
		// before anyone is listening.
		RequestQueue.getInstance().addListener(HttpEvent.HTTP_GET_DATA, this);
		int roomIdx = 0;
		Bundle bundle = this.getIntent().getExtras();
		roomIdx = (bundle != null ? bundle.getInt("roomidx") : 0);

		HttpRequest request = new HttpRequest();
		request.url = "http://service.example/phone/getbqrank.ashx?roomidx="
				+ roomIdx;
		request.tag = "getGiftRank";
		RequestQueue.getInstance().enqueue(request);

	}

}
