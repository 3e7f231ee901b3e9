/*
 * Checks the room menu's two rank screens, and the fans rank's recovery after an error, against
 * the stub server. find walks a view tree depth first and collects views of one type. texts
 * renders every adapter row afresh to read one TextView from each. waitForList blocks until the
 * rank list is shown with an adapter. The first test wraps the stub server's favorite handler so
 * one request stays unanswered while the gift rank loads, and its finally block reinstalls the
 * handler whatever happens. The second stops the server to force an error, then restarts it and
 * refreshes.
 */
package vshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import stubserver.StubServer;
import vshow.events.GiftRankItemView;
import vshow.view.room.RoomMenuView;

@RunWith(RobolectricTestRunner.class)
public class RoomRanksTest {
	private final AppDriver driver;

	public RoomRanksTest() throws Exception {
		driver = new AppDriver();
	}

	/**
	 * Appends to the caller's list and returns it; a parent is added before its children, and the
	 * children of a match are still searched.
	 */
	private static <T extends View> List<T> find(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			find(((ViewGroup) v).getChildAt(i), type, found);
		}
		return found;
	}

	private List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView builds each row anew, so rows that would be off-screen
			// are read too.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private ListView waitForList(Activity fans) throws Exception {
		ListView list = (ListView) fans.findViewById(R.id.rdisplay);
		// Both checks are needed, since the list can be visible before its adapter is set.
		assertTrue(driver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null, 10000));
		return list;
	}

	@Test
	public void roomMenuOpensTheRoomsFanAndGiftRanks() throws Exception {
		// A signed-in viewer: the room asks for its 开播通知 state (favorite.ashx), which the shared
		// queue serves first; the server holds that answer until the gift rank is open (wait lets go
		// of the model's lock, so the rest of the server goes on).
		AppDriver.signIn("rank01");
		// asked turns true once the app's favorite request reaches the server; answer lets the
		// held request go on.
		AtomicBoolean asked = new AtomicBoolean(), answer = new AtomicBoolean();
		// A one-element array lets the lambda call the handler that route hands back after the
		// lambda is made.
		StubServer.Handler[] check = new StubServer.Handler[1];
		check[0] = StubServer.route("/phone/favorite.ashx", request -> {
			asked.set(true);
			while (!answer.get()) {
				StubServer.model().wait(50);
			}
			// Delegates to the handler that was in place before, so the app gets the usual answer.
			return check[0].handle(request);
		});
		try {
			openRanks(asked, answer);
		} finally {
			// Releases any held request and reinstalls the previous handler, so later tests see
			// the normal server.
			answer.set(true);
			StubServer.route("/phone/favorite.ashx", check[0]);
		}
	}

	private void openRanks(AtomicBoolean asked, AtomicBoolean answer) throws Exception {
		Activity room = driver.start(new Intent(AppDriver.app(), VideoRoom.class).putExtra("message_type", 100001)
				.putExtra("roomid", 20001L).putExtra("isReload", true));
		// Takes the first RoomMenuView in the room's window; its first child holds the menu items:
		// child 0 opens the fans rank, child 1 the gift rank.
		ViewGroup menu = (ViewGroup) find(room.getWindow().getDecorView(), RoomMenuView.class, new ArrayList<>()).get(0).getChildAt(0);

		menu.getChildAt(0).performClick();
		Activity fans = driver.next(5000);
		assertTrue(fans instanceof Room_FansRank);
		ListView list = waitForList(fans);
		assertEquals(List.of("小明同学"), texts(list, R.id.userName));
		// The txt_cj tab lists two fans, highest sum first: 1500000 ahead of 10100.
		fans.findViewById(R.id.txt_cj).performClick();
		list = waitForList(fans);
		assertEquals(List.of("lili88", "小明同学"), texts(list, R.id.userName));
		assertEquals(List.of("1500000", "10100"), texts(list, R.id.sumdounum));
		// A delta of 0 demands exactly 1.5 stars for the top row.
		assertEquals(1.5f, ((RatingBar) list.getAdapter().getView(0, null, list).findViewById(R.id.rating)).getRating(), 0);
		driver.screenshot(fans, "room-fans-rank");
		list.getAdapter().getView(0, null, list).performClick();
		// Tapping the top row (lili88) starts a screen for user 10002.
		assertEquals(10002L, shadowOf(AppDriver.app()).getNextStartedActivity().getLongExtra("useridx", 0));

		// Opening the gift rank only after the favorite request is held makes the gift rank's
		// request queue behind it.
		assertTrue(driver.waitFor(asked::get, 10000));
		menu.getChildAt(1).performClick();
		Activity gifts = driver.next(5000);
		assertTrue(gifts instanceof Room_giftRank);
		// The held answer is released only now that the gift rank screen is up.
		answer.set(true);
		List<GiftRankItemView> rows = new ArrayList<GiftRankItemView>();
		// rows gains entries only on the first pass that finds any row, because earlier passes add
		// nothing, so it holds a single pass's results.
		assertTrue(driver.waitFor(() -> find(gifts.findViewById(R.id.content), GiftRankItemView.class, rows).size() > 0, 10000));
		List<String> lines = new ArrayList<String>();
		for (GiftRankItemView row : rows) {
			for (TextView t : find(row, TextView.class, new ArrayList<>())) {
				lines.add(t.getText().toString());
			}
		}
		// Three rows of three texts each, in view order: place, gift name with rank, count
		// received.
		assertEquals(List.of("1", "城堡    第1名", "收到300个", "2", "鲜花    第1名", "收到100个", "3", "跑车    第1名", "收到10个"), lines);
		// Each row shows its gift picture half a second after the download (device time moves on).
		assertTrue(driver.waitFor(() -> {
			// Each poll moves device time on by 100 ms, so the half-second delay passes within a
			// few polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return rows.stream().allMatch(row -> find(row, ImageView.class, new ArrayList<>()).get(0).getDrawable() != null);
		}, 10000));
		driver.screenshot(gifts, "room-gift-rank");
	}

	@Test
	public void fansRankRefreshAfterAnErrorReloadsTheShownTab() throws Exception {
		Activity fans = driver.start(new Intent(AppDriver.app(), Room_FansRank.class).putExtra("roomidx", 20001));
		waitForList(fans);
		// The restart sits in finally so later tests get the server back even if the error never
		// shows.
		StubServer.stop();
		try {
			fans.findViewById(R.id.txt_cj).performClick();
			assertTrue(driver.waitFor(() -> fans.findViewById(R.id.async_error).getVisibility() == View.VISIBLE, 15000));
		} finally {
			StubServer.start();
		}
		// The refresh must reload the txt_cj tab that is shown: two names prove it did not fall
		// back to the one-fan default.
		fans.findViewById(R.id.reflesh).performClick();
		assertEquals(List.of("lili88", "小明同学"), texts(waitForList(fans), R.id.userName));

		// A room whose show is off has no 爆场 fans: the empty view.
		Activity off = driver.start(new Intent(AppDriver.app(), Room_FansRank.class).putExtra("roomidx", 20005));
		assertTrue(driver.waitFor(() -> off.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 10000));
	}
}
