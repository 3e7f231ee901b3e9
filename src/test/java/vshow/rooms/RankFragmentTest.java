/*
 * Checks the ranking screen opened from Home's side menu: the default board and the week period,
 * the board popup with its gift-star board, recovery after a failed load, and rows that open the
 * matching user's card. openRanks clears the first-launch flag, starts Home, picks the menu row
 * and waits for the list to become visible, which each test needs before reading rows. Rows are
 * built through the adapter rather than read from the laid-out list, so every row can be checked
 * whatever is on screen.
 */
package vshow.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import stubserver.StubServer;
import vshow.activity.Home;
import vshow.activity.user.UserBusinessCard;
import vshow.global.MyApplication;
import vshow.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {
	private final AppDriver driver;
	private Activity home;
	private ListView list;

	public RankFragmentTest() throws Exception {
		driver = new AppDriver();
	}

	/** Home (not a first launch, so no auto-register dialog), then 排行榜 in the side menu. */
	private void openRanks() throws Exception {
		AppDriver.app().getSharedPreferences(MyApplication.configName, 0).edit()
				.putBoolean("ISFIRST_KEY" + AppUtil.getVersionName(AppDriver.app()), false).commit();
		home = driver.start(new Intent(AppDriver.app(), Home.class));
		((ListView) home.findViewById(R.id.lv_menu)).performItemClick(null, 1, 1);
		driver.idle();
		list = (ListView) home.findViewById(R.id.rdisplay);
		waitForList();
	}

	private void waitForList() throws Exception {
		assertTrue(driver.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000));
	}

	private View row(int i) {
		// A new view from the adapter with no view to recycle, so it reflects the adapter's
		// current data.
		return list.getAdapter().getView(i, null, list);
	}

	private List<String> texts(int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** True once the row's picture is the downloaded one rather than the default drawable. */
	private boolean pictureLoaded(int row, int id) {
		// A drawable created from a resource id is the default picture; a downloaded bitmap has no
		// resource id, which gives 0 or less.
		return shadowOf(((ImageView) row(row).findViewById(id)).getDrawable()).getCreatedFromResId() <= 0;
	}

	@Test
	public void boardsAndPeriodsShowTheirRanksWithPictures() throws Exception {
		openRanks();
		assertEquals(List.of("小雨", "甜美"), texts(R.id.nickname_one));
		assertEquals("80020002", texts(R.id.userid_one).get(0));
		assertTrue(driver.waitFor(() -> pictureLoaded(0, R.id.pic_url_one), 10000));

		home.findViewById(R.id.txt_week).performClick();
		waitForList();
		// The week period orders the same two users the other way round.
		assertEquals(List.of("甜美", "小雨"), texts(R.id.nickname_one));

		home.findViewById(R.id.rank_menu_btn).performClick();
		ListView boards = (ListView) shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rank_popupwindow_display);
		assertEquals("礼物之星", ((TextView) boards.getAdapter().getView(3, null, boards)
				.findViewById(R.id.rank_popupwindow_item_name)).getText());
		boards.performItemClick(null, 3, 3);
		waitForList();
		assertEquals("礼物之星", ((TextView) home.findViewById(R.id.rank_menu_text)).getText());
		// The gift-star board hides the period menu and fills the rows with gift counts and names.
		assertEquals(View.GONE, home.findViewById(R.id.rank_time_menu).getVisibility());
		assertEquals(List.of("100个", "10个", "300个"), texts(R.id.gift_number));
		assertEquals(List.of("鲜花", "跑车", "城堡"), texts(R.id.gift_name));
		assertTrue(driver.waitFor(() -> pictureLoaded(2, R.id.gift_url), 10000));
		driver.screenshot(home, "rank-gift-stars");
	}

	@Test
	public void refreshAfterAnErrorReloadsTheShownTab() throws Exception {
		openRanks();
		// With the server stopped the week load fails and the error view shows; finally restarts
		// the server even if the wait fails, so later tests still have it.
		StubServer.stop();
		try {
			home.findViewById(R.id.txt_week).performClick();
			assertTrue(driver.waitFor(() -> home.findViewById(R.id.async_error).getVisibility() == View.VISIBLE, 15000));
		} finally {
			StubServer.start();
		}
		home.findViewById(R.id.reflesh).performClick();
		waitForList();
		assertEquals(List.of("甜美", "小雨"), texts(R.id.nickname_one));
	}

	@Test
	public void tappingARowOpensThatUsersCard() throws Exception {
		openRanks();
		row(0).performClick();
		Activity card = driver.next(5000);
		assertTrue(card instanceof UserBusinessCard);
		// Row 0 of the default board is 小雨, user 20002, whose card loads the name with the region.
		assertEquals(20002L, card.getIntent().getLongExtra("useridx", 0));
		TextView name = (TextView) card.findViewById(R.id.userinfo_name);
		assertTrue(driver.waitFor(() -> name.getText().toString().equals("小雨【上海】"), 10000));

		// A gift-star row opens the card of the anchor who received the gifts.
		home.findViewById(R.id.rank_menu_btn).performClick();
		((ListView) shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rank_popupwindow_display)).performItemClick(null, 3, 3);
		waitForList();
		row(0).performClick();
		Intent started = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(UserBusinessCard.class.getName(), started.getComponent().getClassName());
		// On the gift-star board the row carries the receiving anchor, 20001; only the started
		// intent is checked here.
		assertEquals(20001L, started.getLongExtra("useridx", 0));
	}
}
