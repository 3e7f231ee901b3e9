/*
 * Runs Search, opened from Home's lobby menu, against the stub server. One test follows a hit
 * through to its room; the other checks the empty-result and network-error texts. search types a
 * keyword, taps the search button and waits for the activity's searching flag to drop, so the
 * assertions read finished results. The @After hook restarts the stub server, which the failure
 * test stops.
 */
package vshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import stubserver.StubServer;
import vshow.global.MyApplication;
import vshow.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private final AppDriver driver;

	public SearchTest() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void restore() {
		StubServer.start();
	}

	/** Opens Search from the lobby's right menu. */
	private Search openSearch() throws Exception {
		String version = AppUtil.getVersionName(AppDriver.app());
		// Both keys carry the running version's name, so they are built from AppUtil's version;
		// false is written to each before Home starts.
		AppDriver.app().getSharedPreferences(MyApplication.configName, 0).edit().putBoolean("ISFIRST_KEY" + version, false)
				.putBoolean("SHOW_HOME_GUIDE_KEY_" + version, false).commit();
		Home home = (Home) driver.start(new Intent(AppDriver.app(), Home.class));
		home.getAreasView().findViewById(R.id.iv_lobbymenu_search).performClick();
		return (Search) driver.next(10000);
	}

	private void search(Search search, String keyword) throws Exception {
		search.keywordInput.setText(keyword);
		search.findViewById(R.id.iv_search).performClick();
		// Waits up to 15 s for the search to finish, whether it succeeds or fails.
		assertTrue(driver.waitFor(() -> !search.searching, 15000));
	}

	@Test
	public void keywordListsItsRoomsAndATapOpensTheRoom() throws Exception {
		Search search = openSearch();
		search(search, "甜");
		ListView list = search.resultList;
		// Only one room matches the keyword 甜.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("甜美", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// The row shows the room id in parentheses.
		assertEquals("(20001)", ((TextView) row.findViewById(R.id.tv_id)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent room = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
		assertEquals(20001, room.getLongExtra("roomid", 0));
	}

	@Test
	public void emptyAndFailedSearchesShowTheirText() throws Exception {
		Search search = openSearch();
		TextView empty = (TextView) search.findViewById(R.id.tv_data_empty);
		search(search, "无此主播");
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(search.getString(R.string.empty_tips), empty.getText().toString());
		// A new search is taken 2 s after the last one.
		Thread.sleep(2100);
		// The server is stopped only after the 2 s gap, so the next search is taken and its
		// request fails.
		StubServer.stop();
		search(search, "甜");
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(search.getString(R.string.net_error), empty.getText().toString());
	}
}
