/*
 * Tests the Home screen's lobby, a RoomsFragment in R.id.content, against StubServer. They cover
 * the hot row, the category sections and online total, pull to refresh, the tabs, the right area
 * menu, the rotating ads and the first-run guide. They also cover the province list in
 * AreaRoomsFragment and the task entry. The helpers read the lobby's list adapter directly:
 * shownRooms flattens room rows into ids and rows builds views by item type. started collects an
 * activity launch the app requested without running it. Tests share the app's preferences, whose
 * flag keys carry the version name, and the server model. The @After method restarts the server
 * and resets 20001–20004 to live and 20005 to not live, the baseline every test assumes.
 */
package vshow.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import stubserver.StubServer;
import vshow.activity.Annoucement;
import vshow.activity.Home;
import vshow.activity.Search;
import vshow.activity.Task;
import vshow.activity.VideoRoom;
import vshow.adapter.RoomRow;
import vshow.entity.RoomInfo;
import vshow.global.MyApplication;
import vshow.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
	private final AppDriver driver;
	/**
	 * The app's config preferences, where the first-launch, guide and hint flags are kept.
	 */
	private final SharedPreferences prefs;
	private final String version;
	private Home home;
	/**
	 * Reassigned whenever a menu choice puts a new fragment into R.id.content.
	 */
	private RoomsFragment lobby;

	public LobbyTest() throws Exception {
		driver = new AppDriver();
		prefs = AppDriver.app().getSharedPreferences(MyApplication.configName, 0);
		version = AppUtil.getVersionName(AppDriver.app());
	}

	@After
	public void restore() {
		// Restarted first because some tests stop the server, then the live flags are reset for
		// the next test.
		StubServer.start();
		for (long idx = 20001; idx <= 20005; idx++) {
			StubServer.model().setLive(idx, idx != 20005);
		}
	}

	/** Opens Home (not a first launch) on the lobby, with or without the first-run guide. */
	private void startHome(boolean guide) throws Exception {
		// Marking this version as not a first launch skips the first-launch flow; the guide flag
		// decides whether the lobby shows its overlay. commit writes synchronously, so Home reads
		// the new values when it starts.
		prefs.edit().putBoolean("ISFIRST_KEY" + version, false).putBoolean("SHOW_HOME_GUIDE_KEY_" + version, guide).commit();
		home = (Home) driver.start(new Intent(AppDriver.app(), Home.class));
		lobby = (RoomsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private void openLobby(boolean guide) throws Exception {
		startHome(guide);
		waitForList();
	}

	private void waitForList() throws Exception {
		// The adapter is set and the list shown only after the room data arrives; up to 15 s.
		assertTrue(driver.waitFor(() -> lobby.roomsList.getAdapter() != null
				&& lobby.roomsList.getVisibility() == View.VISIBLE, 15000));
	}

	private static void tap(View view) {
		// A down and an up at the same point 50 ms apart give views that react to touches a plain
		// tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The activity the app asked to start last, not started here. */
	private Intent started() throws Exception {
		// A one-slot array lets the lambda keep the intent it found.
		Intent[] found = new Intent[1];
		// getNextStartedActivity removes what it returns; the wait's result is ignored, so this
		// returns null after 10 s when nothing was started.
		driver.waitFor(() -> (found[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 10000);
		return found[0];
	}

	private void assertOpensRoom(long roomId) throws Exception {
		Intent intent = started();
		assertEquals(VideoRoom.class.getName(), intent.getComponent().getClassName());
		assertEquals(roomId, intent.getLongExtra("roomid", 0));
	}

	/** The ids of the rooms in the list's room rows, in order. */
	private List<Integer> shownRooms() {
		List<Integer> ids = new ArrayList<Integer>();
		ListAdapter adapter = lobby.roomsList.getAdapter();
		// A null adapter gives an empty list; hot rows and section titles are not RoomRow items
		// and are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof RoomRow) {
				RoomRow row = (RoomRow) adapter.getItem(i);
				for (int j = 0; j < row.getCellCount(); j++) {
					// A row may hold several cells, so ids come out row by row, then cell by cell.
					ids.add(row.getCell(j).room.id);
				}
			}
		}
		return ids;
	}

	/** The list's row views of the given type (0 hot row, 1 section title). */
	private List<View> rows(int type) {
		List<View> views = new ArrayList<View>();
		ListView list = lobby.roomsList;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemViewType(i) == type) {
				// A null convertView makes the adapter build a fresh view each time rather than
				// returning the one on screen.
				views.add(list.getAdapter().getView(i, null, list));
			}
		}
		return views;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (View title : rows(1)) {
			// Joins name and count, so a title reads like "超级偶像(1)".
			titles.add(text(title, R.id.title_name) + text(title, R.id.title_num));
		}
		return titles;
	}

	private String title() {
		return text(lobby.getView(), R.id.tv_title);
	}

	@Test
	public void lobbyShowsHotRowSectionsOnlineTotalAndRefreshes() throws Exception {
		openLobby(false);
		// The menu's online total counts the four live rooms.
		assertEquals("4", text(home.getAreasView(), R.id.tv_online_nums));
		// Each category holds one live room, while 美女主播 counts all four.
		assertEquals(Arrays.asList("超级偶像(1)", "巨星闪耀(1)", "明星殿堂(1)", "闪亮新星(1)", "美女主播(4)"), titles());
		// Hot row: the recommended rooms in their positions, the gift star on 甜美's picture.
		assertEquals(Arrays.asList(20001, 20002, 20004), Arrays.asList(lobby.hotRooms.get(0).id, lobby.hotRooms.get(1).id,
				lobby.hotRooms.get(2).id));
		// The hot row is the list's first view of type 0.
		View hot = rows(0).get(0);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.iv_star_one).getVisibility());
		assertEquals(View.GONE, hot.findViewById(R.id.iv_star_two).getVisibility());
		// Each category shows its room; 美女主播 the rooms not shown above (none here).
		assertEquals(Arrays.asList(20001, 20002, 20003, 20004), shownRooms());
		tap(hot.findViewById(R.id.img_hot_pic_two));
		assertOpensRoom(20002);
		// Position 0 is the hot row and 1 the first section title, so 2 is that section's room
		// row, here holding 20001.
		tap(lobby.roomsList.getAdapter().getView(2, null, lobby.roomsList).findViewById(R.id.iv_room));
		assertOpensRoom(20001);

		// Pull to refresh shows a room that went live since.
		StubServer.model().setLive(20005, true);
		pull();
		assertTrue(driver.waitFor(() -> "5".equals(text(home.getAreasView(), R.id.tv_online_nums)), 15000));
		assertTrue(driver.waitFor(() -> shownRooms().contains(20005), 5000));
		// Once the refresh ends, the pull header collapses back to height 0.
		assertEquals(0, lobby.refreshLayout.getChildAt(0).getLayoutParams().height);
	}

	private void pull() {
		View pull = lobby.refreshLayout;
		long t = SystemClock.uptimeMillis();
		// Presses near the top, drags down to 60 and then 400 px, and releases at 400 px, far
		// enough that the tests below see a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void pullWithoutNetworkWarnsAndClosesTheHeader() throws Exception {
		openLobby(false);
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, so the app finds no network of either
		// kind.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		pull();
		assertEquals(home.getString(R.string.net_unconnect), ShadowToast.getTextOfLatestToast());
		// Without a network no request is made: the toast appears and the header is already
		// closed.
		assertEquals(0, lobby.refreshLayout.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void moreButtonsDrillIntoASectionAndTheLobbyTabComesBack() throws Exception {
		openLobby(false);
		// The second title belongs to 巨星闪耀; its more button narrows the list to that section's
		// room.
		rows(1).get(1).findViewById(R.id.title_btn_ly).performClick();
		assertTrue(driver.waitFor(() -> shownRooms().equals(Arrays.asList(20002)), 10000));
		assertEquals("巨星闪耀", title());
		assertTrue(home.c());

		// The dating tab brings back the full lobby with its five sections.
		lobby.getView().findViewById(R.id.vshow_btn_dating).performClick();
		assertTrue(driver.waitFor(() -> "直播大厅".equals(title()) && titles().size() == 5, 10000));
		// The hot row's title opens 美女热推, listing the recommended rooms in hot-row order.
		rows(0).get(0).findViewById(R.id.hot_title).performClick();
		assertTrue(driver.waitFor(() -> "美女热推".equals(title()) && shownRooms().equals(Arrays.asList(20001, 20002, 20004)), 10000));

		lobby.getView().findViewById(R.id.vshow_btn_dating).performClick();
		assertTrue(driver.waitFor(() -> "直播大厅".equals(title()) && titles().size() == 5, 10000));
		// The last title is 美女主播; its more button lists all four live rooms.
		rows(1).get(4).findViewById(R.id.title_btn_ly).performClick();
		assertTrue(driver.waitFor(() -> "美女主播".equals(title()) && shownRooms().size() == 4, 10000));
	}

	@Test
	public void newHostsTabListsLowLevelHosts() throws Exception {
		// Made live so the new-hosts tab lists it next to 20004.
		StubServer.model().setLive(20005, true);
		openLobby(false);
		lobby.getView().findViewById(R.id.vshow_btn_xinxiu).performClick();
		assertTrue(driver.waitFor(() -> "新秀".equals(title()) && shownRooms().equals(Arrays.asList(20004, 20005)), 10000));
	}

	@Test
	public void areaTabListsLocalHostsFirstAndHintsOnce() throws Exception {
		// A saved area of 北京 becomes the area tab's label.
		prefs.edit().putString("pref_user_area_key", "北京").commit();
		openLobby(false);
		View tab = lobby.getView().findViewById(R.id.vshow_btn_area);
		assertEquals("北京", ((TextView) tab).getText().toString());
		tab.performClick();
		assertTrue(lobby.popupWindow.isShowing());
		// The local host 20003 comes first, then the others in lobby order.
		assertTrue(driver.waitFor(() -> shownRooms().equals(Arrays.asList(20003, 20001, 20002, 20004)), 10000));
		assertEquals("其他地区的主播也很靓哦", titles().get(0));
		lobby.popupWindow.getContentView().findViewById(R.id.btn_close).performClick();
		assertFalse(lobby.popupWindow.isShowing());
		assertEquals(View.GONE, lobby.overlayLayout.getVisibility());
		// Closing the hint stores false under the versioned key, which keeps it from showing
		// again.
		assertFalse(prefs.getBoolean("SHOW_MENU_AREA_MSG_KEY_" + version, true));

		// Back to the lobby and again to the area: no hint now; a second tap opens the province list.
		lobby.getView().findViewById(R.id.vshow_btn_dating).performClick();
		// The first tap after leaving returns to the area list without the hint; a second tap
		// while on the area tab opens the province list.
		tab.performClick();
		assertFalse(lobby.popupWindow.isShowing());
		tab.performClick();
		driver.idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AreaRoomsFragment);
	}

	@Test
	public void areaTabWithoutServerShowsItsEmptyImage() throws Exception {
		openLobby(false);
		// The server is stopped after the lobby loads, so only the area request fails.
		StubServer.stop();
		lobby.getView().findViewById(R.id.vshow_btn_area).performClick();
		assertTrue(driver.waitFor(() -> lobby.noLookedRoomsView.getVisibility() == View.VISIBLE, 15000));
		assertEquals(View.GONE, lobby.roomsList.getVisibility());
	}

	@Test
	public void watchedTabListsHistoryClearsAfterConfirmationAndLooksAround() throws Exception {
		// Two watched rooms are stored; the tab lists the one saved last first.
		for (int id : new int[] { 20002, 20003 }) {
			RoomInfo room = new RoomInfo();
			room.id = id;
			room.nickname = "room" + id;
			MyApplication.saveLookedRoom(room);
		}
		openLobby(false);
		lobby.getView().findViewById(R.id.vshow_btn_looked).performClick();
		assertTrue(driver.waitFor(() -> "看过的主播".equals(title()) && shownRooms().equals(Arrays.asList(20003, 20002)), 10000));
		View clear = lobby.getView().findViewById(R.id.clear_looked_room);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button dismisses the dialog and keeps both rooms.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.idle();
		assertEquals(2, shownRooms().size());
		clear.performClick();
		// The positive button clears the history, leaving the empty view.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		assertEquals(View.VISIBLE, lobby.noLookedRoomsView.getVisibility());

		// Coming back: still empty; "look around" opens one of the cached lobby's rooms.
		lobby.getView().findViewById(R.id.vshow_btn_dating).performClick();
		// Waiting for the lobby list again gives "look around" loaded lobby rooms to pick from.
		waitForList();
		lobby.getView().findViewById(R.id.vshow_btn_looked).performClick();
		assertTrue(driver.waitFor(() -> lobby.noLookedRoomsView.getVisibility() == View.VISIBLE, 10000));
		// With no history the clear button is hidden.
		assertEquals(View.GONE, clear.getVisibility());
		lobby.getView().findViewById(R.id.look_round_btn).performClick();
		Intent room = started();
		assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
		// The pick is not fixed, so any of the four live rooms is accepted.
		assertTrue(Arrays.asList(20001L, 20002L, 20003L, 20004L).contains(room.getLongExtra("roomid", 0)));
	}

	@Test
	public void withoutLiveRoomsTheLobbyStaysEmptyAndLookAroundStaysPut() throws Exception {
		for (long idx = 20001; idx <= 20004; idx++) {
			StubServer.model().setLive(idx, false);
		}
		startHome(false);
		// Only visibility is awaited, because with no live rooms the adapter stays null.
		assertTrue(driver.waitFor(() -> lobby.roomsList.getVisibility() == View.VISIBLE, 15000));
		assertNull(lobby.roomsList.getAdapter());
		assertEquals("0", text(home.getAreasView(), R.id.tv_online_nums));
		lobby.getView().findViewById(R.id.vshow_btn_looked).performClick();
		assertTrue(driver.waitFor(() -> lobby.noLookedRoomsView.getVisibility() == View.VISIBLE, 10000));
		lobby.getView().findViewById(R.id.look_round_btn).performClick();
		// With nothing to pick, started returns null after its wait.
		assertNull(started());
	}

	@Test
	public void rightMenuFiltersByAreaResetsAndOpensSearch() throws Exception {
		openLobby(false);
		tap(lobby.getView().findViewById(R.id.iv_title_right));
		assertFalse(home.c());
		ListView areas = (ListView) home.getAreasView().findViewById(R.id.lv_area);
		assertEquals(4, areas.getAdapter().getCount());
		// The third area entry filters the lobby to 明星殿堂 and its room 20003.
		areas.performItemClick(areas.getAdapter().getView(2, null, areas), 2, 2);
		assertTrue(home.c());
		assertTrue(driver.waitFor(() -> shownRooms().equals(Arrays.asList(20003)), 10000));
		assertEquals("明星殿堂", title());

		tap(lobby.getView().findViewById(R.id.iv_title_right));
		// The ly_area row resets the filter to the full lobby.
		home.getAreasView().findViewById(R.id.ly_area).performClick();
		assertTrue(home.c());
		assertTrue(driver.waitFor(() -> "直播大厅".equals(title()) && titles().size() == 5, 10000));

		home.getAreasView().findViewById(R.id.iv_lobbymenu_search).performClick();
		assertEquals(Search.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void adsRotateOpenTheirTargetAndClose() throws Exception {
		openLobby(false);
		// The ad bar shows only after both ad images have loaded.
		assertTrue(driver.waitFor(() -> lobby.adView.getVisibility() == View.VISIBLE && lobby.adBitmaps.size() == 2, 15000));
		View ad = lobby.getView().findViewById(R.id.is_ad);
		// The second ad names room 20001, the first a web page.
		ad.performClick();
		assertOpensRoom(20001);
		// Advancing the main looper 5 s rotates the bar to the next ad, which opens an Annoucement
		// page with its url extra.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ad.performClick();
		Intent page = started();
		assertEquals(Annoucement.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.show.example/activity/recruit.htm?", page.getStringExtra("url"));

		lobby.getView().findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, lobby.adView.getVisibility());
		// Reselecting the first menu item builds a new lobby, which must keep the closed ad
		// hidden.
		home.selectMenuItem(0);
		driver.idle();
		lobby = (RoomsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
		waitForList();
		// Always false, so this simply lets a second pass for any late ad load.
		driver.waitFor(() -> false, 1000);
		assertEquals(View.GONE, lobby.adView.getVisibility());
	}

	@Test
	public void firstRunGuideShowsOnceAndItsDismissalLoadsTheAds() throws Exception {
		openLobby(true);
		// With the guide flag on, the overlay shows and no ads load while it is up.
		assertEquals(View.VISIBLE, lobby.guideView.getVisibility());
		driver.waitFor(() -> false, 1000);
		assertEquals(View.GONE, lobby.adView.getVisibility());
		// Tapping the guide hides it and only then are the ads fetched.
		tap(lobby.guideView);
		assertEquals(View.GONE, lobby.guideView.getVisibility());
		assertTrue(driver.waitFor(() -> lobby.adView.getVisibility() == View.VISIBLE, 15000));

		home.selectMenuItem(0);
		driver.idle();
		lobby = (RoomsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
		assertNotNull(lobby.getView());
		// The reopened lobby keeps its guide hidden, so it shows once.
		assertEquals(View.GONE, lobby.getView().findViewById(R.id.rooms_guide).getVisibility());
	}

	/** Opens the province list from the left menu's 地区 row. */
	private AreaRoomsFragment openProvinces() {
		ListView menu = home.getMenuList();
		// The left menu's sixth row, position 5, is the 地区 entry.
		menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
		driver.idle();
		return (AreaRoomsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void provinceListOpensTheRoomsOfAProvince() throws Exception {
		StubServer.model().setLive(20005, true);
		openLobby(false);
		AreaRoomsFragment provinces = openProvinces();
		ListView list = provinces.roomList;
		assertTrue(driver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null, 10000));
		// Four provinces are listed; with 20005 live, 广东 comes first with two hosts.
		assertEquals(4, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("广东", text(first, R.id.pname));
		assertEquals("2", text(first, R.id.number));
		list.performItemClick(first, 0, 0);
		driver.idle();
		lobby = (RoomsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
		// Picking a province opens a lobby filtered to it: its two hosts 20001 and 20005 first,
		// then the rest. The province is saved as the user's area.
		assertTrue(driver.waitFor(() -> shownRooms().equals(Arrays.asList(20001, 20005, 20002, 20003, 20004)), 10000));
		assertEquals("广东", title());
		assertEquals("广东", prefs.getString("pref_user_area_key", null));
	}

	@Test
	public void provinceListShowsItsErrorAndEmptyTexts() throws Exception {
		openLobby(false);
		// With the server stopped, the province list shows the network error text.
		StubServer.stop();
		AreaRoomsFragment provinces = openProvinces();
		assertTrue(driver.waitFor(() -> provinces.errorLayout.getVisibility() == View.VISIBLE, 15000));
		assertEquals("网络连接异常，请重试！", provinces.errorText.getText().toString());
		StubServer.start();
		for (long idx = 20001; idx <= 20004; idx++) {
			StubServer.model().setLive(idx, false);
		}
		// The refresh button retries; the restarted server has no live rooms, so the empty-data
		// text replaces the error and the list stays hidden.
		provinces.getView().findViewById(R.id.reflesh).performClick();
		assertTrue(driver.waitFor(() -> "未获取到任何数据，请重试！".equals(provinces.errorText.getText().toString()), 15000));
		assertEquals(View.GONE, provinces.roomList.getVisibility());
	}

	@Test
	public void taskEntryOpensTask() throws Exception {
		openLobby(false);
		// The task entry starts the Task activity.
		lobby.getView().findViewById(R.id.task_layout).performClick();
		assertEquals(Task.class.getName(), started().getComponent().getClassName());
	}
}
