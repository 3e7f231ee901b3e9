/*
 * Runs the live-room lobby screen, with four tabs (lobby, new, a chosen area and rooms watched
 * before), a rotating ad banner, an area side list and a first-run guide. Loader tasks hand their
 * results to roomsHandler, which runs on a private HandlerThread; handleWorkMessage and
 * updateRooms turn the raw lists into RoomSection/RoomRow structures there and post them to
 * messageHandler for display. shownRoomIds, pendingIds, mode, tabIndex and selectedArea are shared
 * by both threads and decide which rooms go in which section. Timers re-poll the current tab every
 * three minutes and must be cancelled before a tab or area switch starts new ones.
 */
package vshow.rooms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vshow.activity.Annoucement;
import vshow.activity.Home;
import vshow.activity.VideoRoom;
import vshow.adapter.RoomCell;
import vshow.adapter.RoomRow;
import vshow.adapter.RoomSection;
import vshow.entity.Ad;
import vshow.entity.Area;
import vshow.entity.AreaInfo;
import vshow.entity.LocationList;
import vshow.entity.HomeData;
import vshow.entity.RoomInfo;
import vshow.entity.User;
import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.util.AppUtil;
import vshow.util.DataCache;
import vshow.util.BitmapFileUtils;
import vshow.util.NetworkController;
import vshow.util.UiUtil;
import vshow.view.RefreshLayout;

@SuppressLint("ValidFragment")
public final class RoomsFragment extends BaseFragment implements ViewSwitcher.ViewFactory {
	/**
	 * Empty selects the lobby (mode 0) in onCreateView; non-empty switches to the area tab (mode
	 * 4) and is saved to preferences.
	 */
	private String areaName = "";
	List<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
	List<AreaInfo> areaGroups;
	vshow.adapter.LobbyAdapter lobbyAdapter=null;
	AreaInfo lookedArea;
	vshow.adapter.AreasAdapter areasAdapter;
	/**
	 * Index into areaInfos of the area shown in the lobby; -1 means none, which turns on the
	 * lobby's hot, category and all-rooms layout.
	 */
	int selectedArea = -1;
	Home home;
	SharedPreferences prefs = null;
	private int screenWidth;
	private View closeView;
	private ImageSwitcher adSwitcher;
	private Timer timer;
	/**
	 * Static, so once the guide is dismissed it stays off for every later instance in the same
	 * process.
	 */
	static boolean showGuide = true;
	static boolean noticeClosed = false;
	private View guideView2;
	private View guideView4;
	View guideView;
	View noLookedRoomsView;
	ImageView noLookedImg;
	private Button lookRoundButton;
	View clearLookedView;
	View adView;
	/**
	 * Filled once in onCreateView from the screen width; handed to every RoomCell built by
	 * buildSection and buildRows.
	 */
	private int[] cellParams;
	private int[] cellParamsSmall;
	private int tabIndex;
	private ListView menuList;
	ListView roomsList;
	List<RoomRow> roomRows;
	/**
	 * 0 is the lobby, 4 the area tab and 5 the watched tab; updateRooms and buildSection branch on
	 * this value together with tabIndex.
	 */
	int mode=0;
	List<RoomRow> areaRows;
	List<RoomInfo> hotRooms;
	private HandlerThread workThread;
	private Handler roomsHandler;
	private View rootView;
	/**
	 * Area index waiting for area data; onHomeDataLoaded calls selectArea with it once the data
	 * arrives, and selectArea clears it to -1 after use.
	 */
	int pendingSelection=-1;
	/**
	 * Room ids flagged by the server; every cell built for a room whose id is in this set gets
	 * isGiftStar set to true.
	 */
	HashSet<Integer> pendingIds=new HashSet<Integer>();
	/**
	 * Ids already placed in an earlier section of the current build; buildSection skips them in
	 * unordered sections so a room is listed once. Reset before each new data set.
	 */
	HashSet<Integer> shownRoomIds = null;
	RefreshLayout refreshLayout;
	private View waitingView;
	View leftTitleView;
	View rightTitleView;
	ImageView scrollImage;
	int itemWidth;
	TextView titleText;
	private vshow.adapter.HomeMenuAdapter menuAdapter;
	private View menuLayout;
	int scrollOffset;
	private vshow.task.AnnouncementTask announcementTask; 
	TextView onlineNumsText;
	private ImageView searchView;
	private View areaLayout;
	ListView areasListView;
	private TimerTask timerTask;
	RelativeLayout overlayLayout;
	PopupWindow popupWindow;
	private View areaMsgView;
	private View taskLayout;
	int adIndex;
	private int adWidth = 0;
	private int adHeight = 0;
	private float density = 0;
	private vshow.task.GetRoomsListTask roomsTask;
	private vshow.task.GetLookedRoomsTask lookedTask;
	private vshow.task.GetRoomsListByAreaTask areaTask;
	int refreshCount;
	private vshow.task.LoadImageTask imageTask;
	private static String guideKeyPrefix = "SHOW_HOME_GUIDE_KEY_";
	private static String menuAreaKeyPrefix = "SHOW_MENU_AREA_MSG_KEY_";
	private static boolean showPopup = true;
	private Button closeButton;
	String popupKey = "";
	Animation scrollAnimation = null;
	int tabClicks=0;
	/**
	 * Counts area-tab visits since the last reset; a second consecutive visit hands over to menu
	 * item 5 instead of reloading.
	 */
	private int timerRuns=0;
	/**
	 * Set to 1 while the area popup is up, so selectTab and onPause know to dismiss it and save
	 * the "don't show again" flag.
	 */
	private int popupShown;
	boolean firstLoad = true;
	boolean refreshing = false;
	private HashSet<String> popularCategories = null;
	int onlineCount = 0;
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new RoomsFragmentHandler(this);

	public RoomsFragment() {
	}

	/**
	 * A non-empty name makes onCreateView start in area mode 4 and store the name as the user's
	 * area.
	 */
	public RoomsFragment(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * 设置广告资讯图片
	 **/
	@SuppressWarnings("unchecked")
	void setAds(Object objects) {
		List<Ad> ads = (List<Ad>) objects;
		if (ads == null || ads.size() <= 0) {
			return ;
		}
		try {
			// Shows the placeholder until the first downloaded bitmap is ready.
			adSwitcher.setImageResource(R.drawable.no_lobby_ad);
			adUrls.clear();
			adInfos.clear();
			adBitmaps.clear();
			adIndex = 0;
			adLoaded = false;
			// Stops the running rotation; it is posted again below only when there is at least one
			// usable URL.
			adHandler.removeCallbacks(adRotateRunnable);
			String url = null;
			for (Ad info : ads) {
				url = info.imageUrl;
				if (!TextUtils.isEmpty(url)) {
					adInfos.put(url, info);
					adUrls.add(url);
				}
			}
			if (!adUrls.isEmpty()) {
				if (imageTask != null && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
					imageTask.cancel(true);
				}
				
				String path = BitmapFileUtils.createAppDir(getActivity(),
						"/cash/");
				// The ArrayList constructor copies the URLs, so a later setAds that clears adUrls
				// does not change the list the running task reads.
				List<String> downUrls = new ArrayList<String>(adUrls.subList(
						0, adUrls.size()));
				// Downloads into the app's /cash/ directory and reports to messageHandler with
				// what 4376; loadCachedAds reads the same directory by MD5 of each URL.
				imageTask = new vshow.task.LoadImageTask(messageHandler, downUrls, path, 4376, true);
				imageTask.execute();
				// First rotation after five seconds; adRotateRunnable calls showNextAd on later
				// runs.
				adHandler.postDelayed(adRotateRunnable, 5 * 1000);
				messageHandler.sendEmptyMessage(4377);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 更新房间列表 **/
	@SuppressLint("UseSparseArrays")
	@SuppressWarnings({ "unchecked", "rawtypes" })
	synchronized final void updateRooms(Object objects,boolean mockData) {
		List<AreaInfo> result = (List<AreaInfo>) objects;
		RoomSection section;
		List<RoomSection> sections = new ArrayList<RoomSection>();
		// A fresh list on each build; buildSection appends the rows of ordered sections to it.
		roomRows = new ArrayList<RoomRow>();
		String cateName;
		List<RoomInfo> rooms;
		int section_index = 0;
		int categoryid;
		if ((tabIndex == TAB_FIRST && mode==0) || (tabIndex==TAB_AREA && mode==4)) {
			if (result != null && result.size() > 0) {
				
				for (int i = 0; i < result.size(); i++) {
					AreaInfo areaInfo = result.get(i);
					cateName = areaInfo.name;
					categoryid = areaInfo.num;
					rooms = areaInfo.rooms;
					if (tabIndex == 0 && mode == 0) {
						// Only the four category names placed in popularCategories by
						// onActivityCreated get numbered sections, counted 1, 2, 3 and so on.
						if (popularCategories.contains(cateName)) {
							section = this.buildSection(++section_index, rooms, cateName, categoryid, true);
							sections.add(section);
						} else if (cateName.equals("美女热推")) {
							// The hot-recommend category fills hotRooms with three rooms; the
							// empty section put first only reserves the top slot for them.
							pickHotRooms(rooms);
							if (hotRooms != null && hotRooms.size() > 0) {
								section = new RoomSection(0, "", 0, new ArrayList<RoomRow>());
								sections.add(0, section);
							}
						}else if(selectedArea != -1){
							section = this.buildSection(0, rooms, cateName, categoryid, true);
							sections.add(section);
						}
					} else if(tabIndex==TAB_AREA && mode==4){
						if (cateName.equals("本地地区主播")) {
							// 地区主播
							areaRows = this.buildRows(rooms);
							if (areaRows != null && areaRows.size() > 0) {
								for (int j=0;j<areaRows.size();j++) {
									section = new RoomSection(0, "", 0, new ArrayList<RoomRow>());
									sections.add(j, section);
								}
							}
						} else {
							section = this.buildSection(++section_index, rooms, cateName, categoryid, true);
							sections.add(section);
						}
					}	
				}
				// The lobby ends with the all-rooms section taken from lookedArea. order is false,
				// so its rows are left out of roomRows, and rooms already shown above are skipped
				// by buildSection.
				if (selectedArea == -1 && mode == 0) {
					rooms=lookedArea.rooms;
					section = this.buildSection(++section_index, rooms, "美女主播", onlineCount,false);
					sections.add(section);
				}
			} else {
				messageHandler.sendEmptyMessage(4373);
			}
		} else if (mode == 1) {
			for (int i = 0; i < result.size(); i++) {
				AreaInfo areaInfo = result.get(i);
				rooms = areaInfo.rooms;
				String name = areaInfo.name;
				if (name.equals("美女热推")) {
					section = this.buildSection(0, rooms, "", 0, true);
					sections.add(section);
				}
			}
		} else if (mode == 2) {
			rooms = lookedArea.rooms;
			section = this.buildSection(1, rooms, "美女主播", onlineCount,true);
			sections.add(section);
		} else if (mode == 3) {
			rooms = lookedArea.rooms;
			if (rooms != null && rooms.size() > 0) {
				// Requests the legacy merge sort for the Collections.sort calls that follow; this
				// file sets it before each sort.
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				// The rooms are sorted so that the loop below can stop at the first room with
				// level above 10; only the rooms before it are kept and then sorted again by
				// popularity.
				Collections.sort(rooms, new RoomSecondaryComparator());
			}
			List<RoomInfo> mitems = new ArrayList<RoomInfo>();
			RoomInfo room;
			for (int i = 0; i < rooms.size(); i++) {
				room = rooms.get(i);
				if(room.level>10){
					break;
				}
				mitems.add(room);
			}
			if (mitems.size() > 0) {
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(mitems, new RoomPopularityComparator());
				section = this.buildSection(0, mitems, "", 0, true);
				sections.add(section);
			}
		}else if(mode==4  || mode==5){
			rooms = lookedArea.rooms;
			if (rooms != null && rooms.size() > 0) {
				section = this.buildSection(0, rooms, "", 0,true);
				sections.add(section);
			}
			else{
				messageHandler.sendEmptyMessage(4373);
			}
		} else {
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					AreaInfo areaInfo = result.get(i);
					rooms = areaInfo.rooms;
					if (rooms != null && rooms.size() > 0) {
						section = this.buildSection(0, rooms, "", 0, true);
						sections.add(section);
					}
				}
			} else {
				messageHandler.sendEmptyMessage(4373);
			}
		}
		// Results flagged as mock data (what 4371) are held for 300 ms on the work thread before
		// being posted.
		if(mockData){
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (sections.size() > 0) {
			if ((tabIndex == TAB_FIRST && mode == 0) || (tabIndex == TAB_AREA && mode == 4)) {
				messageHandler.obtainMessage(4372, sections).sendToTarget();
			} else {
				messageHandler.obtainMessage(4386, sections).sendToTarget();
			}
		}
		messageHandler.sendEmptyMessage(4373);

	}

	/** 处理工作线程返回的数据 **/
	@SuppressWarnings("unchecked")
	static void handleWorkMessage(RoomsFragment fragment, Message msg) {
		switch (msg.what) {
		case 4369: {
			Object obj = msg.obj;
			if (obj == null) {
				fragment.messageHandler.sendEmptyMessage(4373);
				break;
			}
			HomeData homeData = (HomeData) obj;
			// No online anchors is treated like no data: only 4373 is sent and nothing is built.
			if (homeData.online <= 0) {
				fragment.messageHandler.sendEmptyMessage(4373);
				break;
			}
			if (fragment.shownRoomIds == null) {
				fragment.shownRoomIds = new HashSet<Integer>();
			} else {
				fragment.shownRoomIds.clear();
			}
			fragment.pendingIds = homeData.giftToIds;
			// Home gets the same set object, so both see the same gift-star ids.
			fragment.home.setPendingIds(fragment.pendingIds);
			fragment.messageHandler.sendMessage(fragment.messageHandler.obtainMessage(4374, homeData));
			break;
		}
		case 4370: {
			Object obj = msg.obj;
			if (fragment.shownRoomIds == null) {
				fragment.shownRoomIds = new HashSet<Integer>();
			} else {
				fragment.shownRoomIds.clear();
			}
			if (fragment.areaGroups == null) {
				fragment.areaGroups = new ArrayList<AreaInfo>();
			} else {
				fragment.areaGroups.clear();
			}
			if (obj == null) {
				// A null LocationList posts 4403 and builds nothing; areaGroups stays empty.
				fragment.messageHandler.obtainMessage(4403, null).sendToTarget();
				break;
			}
			LocationList areaRooms = (LocationList) obj;
			if (areaRooms.locations != null && areaRooms.locations.size() > 0) {
				AreaInfo areaInfo = new AreaInfo("本地地区主播", areaRooms.locations);
				fragment.areaGroups.add(areaInfo);
			}
			if (areaRooms.others != null && areaRooms.others.size() > 0) {
				AreaInfo areaInfo = new AreaInfo("其他地区主播", areaRooms.others);
				fragment.areaGroups.add(areaInfo);
			}
			fragment.updateRooms(fragment.areaGroups, false);
			break;
		}
		case 4371:
			fragment.updateRooms(msg.obj, true);
			break;
		case 4391: {
			Object obj = msg.obj;
			if (fragment.shownRoomIds == null) {
				fragment.shownRoomIds = new HashSet<Integer>();
			} else {
				fragment.shownRoomIds.clear();
			}
			if (obj == null) {
				fragment.messageHandler.sendEmptyMessage(4392);
				break;
			}
			List<RoomInfo> rooms = (List<RoomInfo>) obj;
			// An empty watched list posts 4392, the same as a null one, instead of building an
			// empty section.
			if (rooms.size() <= 0) {
				fragment.messageHandler.sendEmptyMessage(4392);
				break;
			}
			fragment.lookedArea = new AreaInfo("看过的主播", rooms);
			if (fragment.areaGroups == null) {
				fragment.areaGroups = new ArrayList<AreaInfo>();
			} else {
				fragment.areaGroups.clear();
			}
			fragment.areaGroups.add(fragment.lookedArea);
			fragment.updateRooms(fragment.areaGroups, false);
			break;
		}
		default:
			break;
		}
	}

	/** 首页数据加载完成 **/
	static void onHomeDataLoaded(RoomsFragment fragment, Object obj) {
		HomeData homeData = (HomeData) obj;
		fragment.onlineCount = homeData.online;
		if (homeData != null && homeData.online > 0) {
			if (fragment.shownRoomIds == null) {
				fragment.shownRoomIds = new HashSet<Integer>();
			} else {
				fragment.shownRoomIds.clear();
			}
			fragment.onlineNumsText.setText("" + homeData.online);
			fragment.areaInfos.clear();
			for (Area category : homeData.areas) {
				if (category != null && category.items != null && !category.items.isEmpty()) {
					fragment.areaInfos.addAll(category.items);
				}
			}
			if (fragment.areaInfos != null && fragment.areaInfos.size() > 0) {
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(fragment.areaInfos, new ItemIdComparator());
			}
			// A pending selection is completed through selectArea, which sets up the adapter and
			// the title itself, so the rest is skipped.
			if (fragment.pendingSelection != -1) {
				fragment.selectArea(fragment.pendingSelection);
				return;
			}
			// The adapter is built again on first load so it binds to the current areas list view;
			// later it only refreshes.
			if (fragment.areasAdapter != null && !fragment.firstLoad) {
				fragment.areasAdapter.notifyDataSetChanged();
			} else if (fragment.getActivity() != null) {
				fragment.areasAdapter = new vshow.adapter.AreasAdapter(fragment.getActivity(), fragment.areaInfos);
				fragment.areasListView.setAdapter(fragment.areasAdapter);
			}
			if (fragment.areasAdapter != null) {
				if (fragment.selectedArea == -1) {
					fragment.processHomeData(homeData);
					fragment.updateRooms(fragment.areaGroups, false);
					fragment.areasAdapter.setSelected(fragment.selectedArea);
					return;
				}
				if (fragment.areaInfos.size() > 0) {
					// selectedArea indexes the sorted areaInfos; a list shorter than the saved
					// index throws here.
					AreaInfo area = fragment.areaInfos.get(fragment.selectedArea);
					fragment.areaGroups.clear();
					fragment.areaGroups.add(area);
					fragment.updateRooms(fragment.areaGroups, false);
					return;
				}
			}
		} else {
			fragment.messageHandler.sendEmptyMessage(4373);
		}
	}

	/**
	 * Prepares lobby data in place. Zones are sorted by id and then deduplicated; if the server
	 * sent no recommendations, the three top-scoring zones become the hot-recommend group at index
	 * 0 of areaGroups and are marked shown. All remaining zones become lookedArea, the source of
	 * the all-rooms section.
	 */
	private void processHomeData(HomeData homeData) {
		if (homeData != null && homeData.zones.size() > 0) {
			if (homeData.zones != null && homeData.zones.size() > 0) {
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				Collections.sort(homeData.zones, new RoomIdComparator());
			}
			// 去掉相邻的重复主播（id或昵称相同）
			int j = 0;
			while (j < homeData.zones.size() - 1) {
				RoomInfo room1 = homeData.zones.get(j);
				RoomInfo room2 = homeData.zones.get(j + 1);
				if (room1.id != room2.id && !room1.nickname.equals(room2.nickname)) {
					j++;
					continue;
				}
				homeData.zones.remove(j);
			}
			// areaGroups now refers to the server's groups list itself, so the insert below
			// changes that list.
			this.areaGroups = homeData.groups;
			if(homeData.recommended==null || homeData.recommended.size() == 0){
				if (homeData.zones != null && homeData.zones.size() > 0) {
					System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
					Collections.sort(homeData.zones, new RoomScoreDescComparator());
				}
				for (int i = 0; i < homeData.zones.size(); i++) {
					// Stops after three rooms, or earlier if there are fewer zones.
					if (i == 3) {
						break;
					}
					RoomInfo room = homeData.zones.get(i);
					homeData.recommended.add(room);
					if (!shownRoomIds.contains(room.id)) {
						shownRoomIds.add(room.id);
					}
				}
				AreaInfo recommendAreaInfo = new AreaInfo("美女热推", homeData.recommended);
				this.areaGroups.add(0, recommendAreaInfo);
			}
			lookedArea = new AreaInfo((byte) 0);
			lookedArea.rooms.addAll(homeData.zones);
		}
	}

	/**
	 * Builds one section of rows with two cells each. Lobby ordered sections keep at most four
	 * rooms: first those with a non-zero position, then, if still short, the rest in
	 * RoomPopularityComparatorB order; these picks are marked shown. Other sections are sorted
	 * with RoomPopularityComparatorD (except the watched mode 5, which keeps the server order) and
	 * skip rooms already shown. A null or empty room list gives a section with no rows.
	 */
	private RoomSection buildSection(int categoryId, List<RoomInfo> rooms,String categoryName, int totalCount,boolean order) {
		List<RoomRow> rows = new ArrayList<RoomRow>();
		List<RoomCell> cells = new ArrayList<RoomCell>();
		int lineNum = 0;
		RoomSection section;
		if (rooms == null || rooms.size() == 0) {
			section = new RoomSection(categoryId, categoryName, totalCount, rows);
			return section;
		}
		HashSet<Integer> mRoomsId = new HashSet<Integer>();
		List<RoomInfo> mItems = new ArrayList<RoomInfo>();
		if (mode != 5) {
			// The picks here do not consult shownRoomIds, so a room can appear in more than one
			// category section.
			if (order && selectedArea == -1 && tabIndex == 0 && mode == 0) {
				if(rooms!=null && rooms.size()>0){
					RoomInfo room;
					for (int i = 0; i < rooms.size(); i++) {
						room = rooms.get(i);
						if(room.position!=0){
							if(!mRoomsId.contains(room.id)){
								mRoomsId.add(room.id);
								mItems.add(room);
								if(mItems.size()==4){
									break;
								}
							}
						}
					}
				}
				if (mItems.size()<4) {
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
					// This sorts the caller's list in place, so the area's room order is changed
					// for later use as well.
					Collections.sort(rooms, new RoomPopularityComparatorB());
					// Fills until four rooms are picked or the list ends, skipping nulls and ids
					// already picked.
					for (int i = 0,to_index=rooms.size(); mItems.size() < 4&& to_index>i; i++) {
						RoomInfo room=rooms.get(i);
						if(room!=null){
							if(!mRoomsId.contains(room.id)){
								mRoomsId.add(room.id);
								mItems.add(room);
							}
						}
					}
				} else {
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
					Collections.sort(mItems, new RoomPopularityComparatorC());
				}
				RoomInfo room;
				for (int i = 0; i < mItems.size(); i++) {
					room = mItems.get(i);
					if (!this.shownRoomIds.contains(room.id)) {
						this.shownRoomIds.add(room.id);
					}
				}
			} else {
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(rooms, new RoomPopularityComparatorD());
			}
		}
		int tmpLineNum = 0;
		RoomInfo room;
		RoomCell cell;
		if (order && selectedArea == -1 && tabIndex == 0 && mode == 0) {
			for (int i = 0; i < mItems.size(); i++) {
				room = mItems.get(i);
				if(pendingIds!=null && pendingIds.size()>0){
					room.isGiftStar = pendingIds.contains(room.id);
				}
				cell = new RoomCell(cellParams, room);
				cells.add(cell);
				// Closes a row after every second cell: tmpLineNum 0 gives (-1)%2 = -1, 1 gives 0
				// (row of two), 2 gives 1, and 3 gives 0 (second row). An odd last cell is added
				// below as a row of one.
				if ((tmpLineNum - 1) % 2 == 0) {
					rows.add(new RoomRow(cells));
					cells = new ArrayList<RoomCell>();
				}
				tmpLineNum++;
			}
		} else {
			for (int i = 0; i < rooms.size(); i++) {
				room = rooms.get(i);
				// Rooms taken by the hot slots, category picks or recommendations are left out of
				// this section.
				if (this.shownRoomIds.contains(room.id)) {
					continue;
				}
				if(pendingIds!=null && pendingIds.size()>0){
					room.isGiftStar = pendingIds.contains(room.id);
				}
				cell = new RoomCell(cellParams, room);
				cells.add(cell);
				if ((lineNum - 1) % 2 == 0) {
					rows.add(new RoomRow(cells));
					cells = new ArrayList<RoomCell>();
				}
				lineNum++;
			}
		}
		if (cells.size() > 0) {
			rows.add(new RoomRow(cells));
			cells = new ArrayList<RoomCell>();
		}
		// Only ordered sections add their rows to roomRows.
		if (order) {
			this.roomRows.addAll(rows);
		}
		section = new RoomSection(categoryId, categoryName, totalCount,
				rows);
		return section;
	}

	/**
	 * Fills three hot slots. A slot counts as empty while its id is 0. The first pass puts rooms
	 * whose position is 1, 2 or 3 into the matching slot, keeping the first room met for each
	 * position. The second pass, run only while fewer than three slots are filled, gives each
	 * empty slot the first room not used yet and marks every slot's room as shown.
	 */
	private void pickHotRooms(List<RoomInfo> rooms) {
		if (this.hotRooms == null) {
			this.hotRooms = new ArrayList<RoomInfo>();
		}
		this.hotRooms.clear();
		this.hotRooms.add(new RoomInfo());
		this.hotRooms.add(new RoomInfo());
		this.hotRooms.add(new RoomInfo());
		HashSet<Integer> removedUserIds = new HashSet<Integer>();
		RoomInfo room;
		int hit_pos = 0;
		// The loop stops early once all three positions are found; gift-star flags are set only on
		// the rooms visited.
		for (int count = rooms.size(), i = 0; i < count && hit_pos < 3; i++) {
			room = rooms.get(i);

			if (pendingIds != null && pendingIds.size() > 0) {
				room.isGiftStar = pendingIds.contains(room.id);
			}

			if (room.position == 1 && hotRooms.get(0).id == 0) {
				hotRooms.set(0, room);
				removedUserIds.add(room.id);
				hit_pos++;
			}

			if (room.position == 2 && hotRooms.get(1).id == 0) {
				hotRooms.set(1, room);
				hit_pos++;
				removedUserIds.add(room.id);
			}

			if (room.position == 3 && hotRooms.get(2).id == 0) {
				hotRooms.set(2, room);
				removedUserIds.add(room.id);
				hit_pos++;
			}
		}

		int index = 0;
		while (index < hotRooms.size() && hit_pos < 3) {
			RoomInfo t = hotRooms.get(index);
			if (t.id == 0) {
				for (int i = 0,count = rooms.size(); i < count; i++) {
					room = rooms.get(i);

					if (!removedUserIds.contains(room.id)) {
						removedUserIds.add(room.id);
						hit_pos++;
						hotRooms.set(index, room);
						if (!shownRoomIds.contains(room.id)) {
							shownRoomIds.add(room.id);
						}
						break;
					}
				}
			} else {
				if (!shownRoomIds.contains(t.id)) {
					shownRoomIds.add(t.id);
				}
			}
			index++;
		}

	}

	/**
	 * Pairs the rooms into rows of two with no sorting or deduplication, e.g. five rooms give rows
	 * of 2, 2 and 1; null or empty gives no rows.
	 */
	private List<RoomRow> buildRows(List<RoomInfo> rooms) {
		List<RoomRow> rows = new ArrayList<RoomRow>();
		List<RoomCell> cells = new ArrayList<RoomCell>();
		if (rooms == null || rooms.size() <= 0) {
			return rows;
		}
		RoomInfo room;
		RoomCell cell;
		for (int i = 0; i < rooms.size(); i++) {
			room = rooms.get(i);
			if (pendingIds != null && pendingIds.size() > 0) {
				room.isGiftStar = pendingIds.contains(room.id);
			}
			cell = new RoomCell(cellParams, room);
			cells.add(cell);
			if ((i + 1) % 2 == 0) {
				rows.add(new RoomRow(cells));
				cells = new ArrayList<RoomCell>();
			}
		}
		if (cells.size() > 0) {
			rows.add(new RoomRow(cells));
			cells = new ArrayList<RoomCell>();
		}

		return rows;
	}
	
	/** 选择tab **/
	private void selectTab(int position) {
		setTabHighlight(position);
		hideWaiting();
		pendingSelection = -1;
		refreshCount = 0;
		mode = 0;
		overlayLayout.setVisibility(View.GONE);
		roomsList.setAdapter(null);
		noLookedRoomsView.setVisibility(View.GONE);
		clearLookedView.setVisibility(View.GONE);
		if (areasAdapter != null) {
			areasAdapter.setSelected(-1);
		}

		if (showPopup && popupShown == 1 && popupWindow != null) {
			popupWindow.dismiss();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(popupKey, false);
			editor.commit();
		}
		if (roomsTask != null){
			roomsTask.cancel(true);
		}
		if (lookedTask != null){
			lookedTask.cancel(true);
		}
		if (areaTask != null) {
			areaTask.cancel(true);
		}
		// Old timers are cancelled before any new Timer is made; a cancelled java.util.Timer
		// cannot be scheduled again, so each tab makes a fresh one.
		cancelTimers();
		tabIndex = position;
		String title[] = { "直播大厅", "新秀", areaName, "看过" };
		titleText.setText(title[tabIndex]);
		selectedArea = -1;
		if (position == TAB_FIRST) {
			timerRuns = 0;
			timer = new Timer();
			timerTask = new StatusPollTaskAlt(RoomsFragment.this);
			// Delay 0 runs the first poll at once, then every three minutes.
			timer.schedule(timerTask, 0, THREEMINUTES);
		} else if (position == TAB_NEW) {
			timerRuns = 0;
			timer = new Timer();
			timerTask = new StatusRefreshTask(RoomsFragment.this);
			timer.schedule(timerTask, 0, THREEMINUTES);
		} else if (position == TAB_AREA) {
			// Any other tab resets timerRuns to 0, so only consecutive area-tab selections reach
			// the second branch.
			timerRuns++;
			if (timerRuns > 1) {
				setMenuIndex(5);
				home.selectMenuItem(5);
			} else {
				// The popup is shown only while the preference for this version key is still true.
				showPopup = prefs.getBoolean(popupKey, true);
				if (showPopup) {
					titleText.setText(areaName);
					PopupWindow p = popupWindow;
					View l = menuLayout;
					p.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
					p.showAsDropDown(l, 0, 0);
					p.setAnimationStyle(R.style.popwin_anim_style);
					p.setFocusable(true);
					p.setOutsideTouchable(true);
					p.update();
					popupShown = 1;
					overlayLayout.setVisibility(View.VISIBLE);
					closeButton.setOnClickListener(new DontShowAgainListener(RoomsFragment.this));
					// Ten seconds later DontShowAgainRunnable runs for this fragment.
					new Handler().postDelayed(new DontShowAgainRunnable(RoomsFragment.this), 10000);
				}
				timer = new Timer();
				timerTask = new StatusRequestTask(RoomsFragment.this);
				timer.schedule(timerTask, 0, THREEMINUTES);
			}
		} else if (position == TAB_LOOKED) {
			timerRuns = 0;
			mode = 5;
			titleText.setText("看过的主播");
			loadLookedRooms();
		}
	}
	
	/** 选择地区 **/
	final void selectArea(int id) {
		cancelTimers();
		mode = 0;
		pendingSelection = id;
		// A zero-length translation from the current offset to 0 with fillAfter moves the tab
		// indicator back to the first tab at once.
		scrollAnimation = new TranslateAnimation(this.scrollOffset, 0, 0, 0);
		scrollOffset = 0;
		scrollAnimation.setFillAfter(true);
		scrollAnimation.setDuration(0);
		scrollImage.startAnimation(scrollAnimation);
		if (tabIndex == 3) {
			clearLookedView.setVisibility(View.GONE);
		}
		// This also sets tabIndex to 0, which updateRooms and buildSection need for the lobby
		// branches.
		setTabHighlight(0);
		timerRuns = 0;
		if (this.shownRoomIds == null) {
			this.shownRoomIds = new HashSet<Integer>();
		} else {
			this.shownRoomIds.clear();
		}

		this.noLookedRoomsView.setVisibility(View.GONE);
		String title;
		String titles[] = { "超级偶像", "巨星闪耀", "明星殿堂", "闪亮新星" };
		// Titles exist only for ids 0 to 3; anything else, and -1, shows the lobby title.
		if (id == -1 || id >= titles.length) {
			title = "直播大厅";
		} else {
			title = titles[id];
		}

		 titleText.setText(title);
		if (this.selectedArea != id) {
			if (id >= 0 && (this.areaInfos == null || this.areaInfos.size() <= id || this.areaInfos.get(id) == null)) {
				loadAreas();
			} else {
				if ((this.areasAdapter != null) && !this.firstLoad) {
					this.areasAdapter.notifyDataSetChanged();
				} else if (this.getActivity() != null) {
					this.areasAdapter = new vshow.adapter.AreasAdapter(this.getActivity(),
							this.areaInfos);
					this.areasListView.setAdapter(this.areasAdapter);
				}
				this.mode = 0;
				this.areasAdapter.setSelected(id);
				this.selectedArea = id;
				if (id < 0) {
					this.selectTab(0);
				} else {
					List<AreaInfo> groups;
					try {
						AreaInfo area = this.areaInfos.get(id);
						if (this.areaGroups != null) {
							this.areaGroups.clear();
							this.areaGroups.add(area);
						} else {
							this.areaGroups = new ArrayList<AreaInfo>();
							this.areaGroups.add(area);
						}
					} catch (Exception e) {
					}
					if (this.areaGroups == null) {
						return;
					}
					groups = this.areaGroups;
					showWaiting();
					this.roomsHandler.sendMessage(this.roomsHandler.obtainMessage(
							4371, groups));
				}
				this.pendingSelection = -1;
			}
		} else if ((id < 0) && (this.tabClicks != 0)) {
			this.tabButtons.get(0).performClick();
		}
		this.home.b();
	}

	/** 加载地区 **/
	final void loadAreas() {
		if (roomsTask != null && roomsTask.getStatus() == AsyncTask.Status.RUNNING) {
			roomsTask.cancel(true);
		}
		roomsTask = new vshow.task.GetRoomsListTask(roomsHandler,refreshing==true?false:true);
		roomsTask.execute();
		if (!refreshing) {
			showWaiting();
		}
	}

	/** 加载房间 **/
	final void loadAreaRooms() {
		if (areaTask != null && areaTask.getStatus() == AsyncTask.Status.RUNNING) {
			areaTask.cancel(true);
		}
		// Same pattern as loadAreas, for the rooms of areaName.
		areaTask = new vshow.task.GetRoomsListByAreaTask(roomsHandler,refreshing==true?false:true,areaName);
		areaTask.execute();
		if (!refreshing) {
			showWaiting();
		}
	}
	
	/** 加载看过的主播 **/
	final void loadLookedRooms() {
		if (lookedTask != null && lookedTask.getStatus() == AsyncTask.Status.RUNNING) {
			lookedTask.cancel(true);
		}
		lookedTask = new vshow.task.GetLookedRoomsTask(this.roomsHandler);
		lookedTask.execute();
		if (!this.refreshing) {
			this.showWaiting();
		}
	}

	private void showWaiting() {
		waitingView.setVisibility(View.VISIBLE);
		roomsList.setVisibility(View.GONE);
	}

	/** 隐藏进度条 **/
	final void hideWaiting() {
		if (refreshing == true) {
			refreshing = false;
			refreshLayout.finishRefresh();
		} else {
			waitingView.setVisibility(View.GONE);
			roomsList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels the task and the timer and clears both fields, so a later start always schedules on
	 * a new Timer.
	 */
	private void cancelTimers() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}


	static void dismissGuideView() {
		showGuide = false;
	}

	static void highlightTab(RoomsFragment fragment, int position) {
		fragment.setTabHighlight(position);
	}

	static void switchTab(RoomsFragment fragment, int position) {
		fragment.selectTab(position);
	}

	static void clearFirstLoad(RoomsFragment fragment) {
		fragment.firstLoad = false;
	}

	/** 加载公告 **/
	final void loadAnnouncements() {
		if (announcementTask != null && announcementTask.getStatus() == AsyncTask.Status.RUNNING) {
			announcementTask.cancel(true);
		}
		announcementTask = new vshow.task.AnnouncementTask(this.messageHandler);
		announcementTask.execute();
	}

	Map<String, Bitmap> adBitmaps = new HashMap<String, Bitmap>();
	List<String> adUrls = new ArrayList<String>();
	/**
	 * Returns the first index from nextIndex onward, wrapping past the end to 0, whose URL already
	 * has a bitmap. Example: urls a, b, c with only b loaded: nextIndex 2 finds c missing, goes to
	 * 3, wraps to 0, finds a missing and returns 1. An empty list returns 0.
	 */
	private int nextAdIndex(int nextIndex) {
		try {
			if (adUrls == null || adUrls.size() == 0) {
				return 0;
			}

			if (nextIndex >= adUrls.size() || nextIndex < 0) {
				nextIndex = 0;
			}

			String url = adUrls.get(nextIndex);
			if (adBitmaps != null && adBitmaps.get(url) != null) {
				return nextIndex;
			} else {
				return nextAdIndex(1 + nextIndex);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	Handler adHandler = new Handler();
	boolean adLoaded = false;
	Runnable adRotateRunnable = new PeriodicRefreshTask(this);

	Map<String, Ad> adInfos = new HashMap<String, Ad>();
	
	/**
	 * Shows the next loaded ad and then moves adIndex one past it, so adIndex - 1 is the ad on
	 * screen. With exactly one bitmap its position is found directly. Example: urls a, b, c with b
	 * and c loaded and adIndex 0 shows b (adIndex 2), then c (3), then wraps to b.
	 */
	final void showNextAd() {
		if (adBitmaps != null && adBitmaps.size() > 0) {
			boolean isNext = false;
			if (adBitmaps != null && adBitmaps.size() == 1) {
				String url = null;
				for (int i = 0; i < adUrls.size(); i++) {
					url = adUrls.get(i);
					if (adBitmaps.containsKey(url)) {
						adIndex = i;
						isNext = true;
						break;
					}
				}
			}

			if (!isNext) {
				adIndex = nextAdIndex(adIndex);
			}

			Log.d("RoomsFragment5", "changeAds bmps.size():" + adBitmaps.size()+ ",curAdNum:" + adIndex);

			if (adSwitcher != null) {
				try {
					adSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_bottom));
					adSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_up));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String url = adUrls.get(adIndex);
			Bitmap bitmap = adBitmaps.get(url);
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				adSwitcher.setImageDrawable(drawable);
			}

			adIndex++;
		}
	}

	/** 从本地缓存读取广告图片 **/
	static void loadCachedAds(RoomsFragment fragment) {
		if (fragment.adUrls != null && fragment.adUrls.size() > 0) {
			String dir = BitmapFileUtils.createAppDir(fragment.getActivity(), "/cash/");
			try {
				for (String url : fragment.adUrls) {
					if (!TextUtils.isEmpty(url) && (fragment.adBitmaps.size() <= 0 || fragment.adBitmaps.get(url) == null)) {
						Log.i("RoomsFragment5", "getImages for image:" + url);
						String fileName = AppUtil.md5(url);
						if (new File(dir + fileName).exists()) {
							try {
								Bitmap bitmap = BitmapFileUtils.decodeFile(dir + fileName);
								if (bitmap != null) {
									fragment.adBitmaps.put(url, bitmap);
								}
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								System.gc();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragment.showNextAd();
			fragment.adLoaded = true;
		}
	}

	/** 点击当前显示的广告：打开公告页面或进入房间 **/
	static void openCurrentAd(RoomsFragment fragment) {
		if (!fragment.adUrls.isEmpty() && !fragment.adInfos.isEmpty()) {
			String url = fragment.adUrls.get(fragment.adIndex == 0 ? 0 : fragment.adIndex - 1);
			Ad ad = fragment.adInfos.get(url);
			if (ad != null && !TextUtils.isEmpty(ad.href)) {
				if (ad.type == 0) {
					UserSession.getInstance();
					User user = UserSession.getUser();
					String link = ad.href;
					String target;
					if (link.indexOf("?") >= 0) {
						target = link + "&";
					} else {
						target = link + "?";
					}
					String pageUrl = user != null ? target + "sign=" + user.sign + "&useridx=" + user.idx : target;
					Annoucement.startWithUrl(fragment.getActivity(), pageUrl);
				} else if (ad.type == 1) {
					int roomId = Integer.valueOf(ad.href);
					VideoRoom.start(fragment.getActivity(), roomId);
				}
			} else {
				Log.d("RoomsFragment5", "活动公告点击失败--" + url);
			}
		}
	}

	@Override
	public final View makeView() {
		ImageView i = new ImageView(getActivity());
		i.setBackgroundColor(0x00000000);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return i;
	}

	/**
	 * Tab positions; they index tabButtons, the title array in selectTab and the icon arrays in
	 * setTabHighlight.
	 */
	private static final int TAB_FIRST = 0;
	private static final int TAB_NEW = 1;
	private static final int TAB_AREA = 2;
	private static final int TAB_LOOKED = 3;
	/**
	 * 180000 ms, the poll period of every tab timer.
	 */
	private static final int THREEMINUTES = 3 * 60 * 1000;
	private List<Button> tabButtons = null;
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.popularCategories = new HashSet<String>();
		this.popularCategories.add("超级偶像");
		this.popularCategories.add("巨星闪耀");
		this.popularCategories.add("明星殿堂");
		this.popularCategories.add("闪亮新星");
		this.workThread = new HandlerThread("work_thread");
		this.workThread.start();
		this.roomsHandler = new RoomsHandler(RoomsFragment.this,workThread.getLooper());
		// The first load happens only when home has no gift-star ids yet.
		if ((this.pendingIds == null) || (this.pendingIds.size() == 0)) {
			this.hideWaiting();
			if (mode == 4) {
				this.loadAreaRooms();
			} else if(mode==5) {
				this.loadLookedRooms();
			} else {
				this.loadAreas();
			}
		}
		this.firstLoad = true;
		if (mode == 4) {
			// In area mode the area tab's click starts its own timer, so the lobby timer below is
			// not started as well.
			this.tabButtons.get(2).performClick();
		} else {
			this.timer = new Timer();
			this.timerTask = new StatusPollTask(this);
			this.timer.schedule(this.timerTask, 0, THREEMINUTES);
		}
		this.menuAdapter = new vshow.adapter.HomeMenuAdapter(getActivity(), areaName);
		this.menuList.setAdapter(this.menuAdapter);
		// Announcements wait until the guide is no longer shown.
		if (RoomsFragment.showGuide == false) {
			this.loadAnnouncements();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_lobby, container,false);
		this.areaMsgView = inflater.inflate(R.layout.ly_title_area_msg, null);
		
		if (AppUtil.isSdkAtLeast10() == false && this != null && this.getActivity() != null) {
			Toast.makeText(this.getActivity(), "SD卡空间不足，请清理多余的文件", Toast.LENGTH_LONG).show();
		}
		this.home = (Home) getActivity();
		this.prefs = this.getActivity().getSharedPreferences(MyApplication.configName, 0);
		closeButton = (Button) areaMsgView.findViewById(R.id.btn_close);
		menuList = home.getMenuList();
		pendingIds = home.getPendingIds();
		leftTitleView = rootView.findViewById(R.id.iv_title_left);
		rightTitleView = rootView.findViewById(R.id.iv_title_right);
		adSwitcher = (ImageSwitcher) rootView.findViewById(R.id.is_ad);
		closeView = rootView.findViewById(R.id.iv_close);
		adView=rootView.findViewById(R.id.lobby_ad);
		noLookedRoomsView = rootView.findViewById(R.id.lobby_no_looked_rooms);
		noLookedImg = (ImageView) rootView.findViewById(R.id.no_looked_img);
		lookRoundButton = (Button) rootView.findViewById(R.id.look_round_btn);
		clearLookedView = rootView.findViewById(R.id.clear_looked_room);
		roomsList = (ListView) rootView.findViewById(R.id.rooms_lists);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.rooms_layout);
		waitingView = rootView.findViewById(R.id.waiting);
		taskLayout = rootView.findViewById(R.id.task_layout);
		this.popupWindow = new PopupWindow(this.areaMsgView, -1, -2, true);
		overlayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
		this.popupWindow.setOnDismissListener(new PopupDismissListener(RoomsFragment.this));
		this.titleText = ((TextView) this.rootView.findViewById(R.id.tv_title));
		if (TextUtils.isEmpty(this.areaName)) {
			this.mode = 0;
		} else {
			this.mode = 4;
		}
		// Area mode saves the given name; otherwise the name saved earlier is used, with a default
		// when none is saved, so the area tab always has a label.
		if (this.mode == 4) {
			this.prefs.edit().putString("pref_user_area_key", this.areaName).commit();
		} else {
			this.areaName = prefs.getString("pref_user_area_key", "浙江");
		}
		adSwitcher.setFactory(this);
		View areasView = this.home.getAreasView();
		this.areaLayout = areasView.findViewById(R.id.ly_area);
		this.onlineNumsText = ((TextView) areasView.findViewById(R.id.tv_online_nums));
		this.searchView = ((ImageView) areasView.findViewById(R.id.iv_lobbymenu_search));
		this.areasListView = ((ListView) areasView.findViewById(R.id.lv_area));
		RoomsTitleTouchListener touchListener = new RoomsTitleTouchListener(RoomsFragment.this);
		leftTitleView.setOnTouchListener(touchListener);
		rightTitleView.setOnTouchListener(touchListener);
		clearLookedView.setOnClickListener(new ClearHistoryListener(RoomsFragment.this));
		lookRoundButton.setOnClickListener(new RandomRoomListener(RoomsFragment.this));
		taskLayout.setOnClickListener(new OpenTaskListener(RoomsFragment.this));
		adSwitcher.setOnClickListener(new AdClickListener(RoomsFragment.this));
		closeView.setOnClickListener(new ExpandRoomsListener(RoomsFragment.this));
		refreshLayout.setOnRefreshListener(new RetryListener(RoomsFragment.this));
		searchView.setOnClickListener(new SearchClickListener(RoomsFragment.this));
		areasListView.setOnItemClickListener(new AreaItemClickListener(RoomsFragment.this));
		menuList.setOnItemClickListener(new ListItemClickListener(RoomsFragment.this));
		
		final View p1 = (View) leftTitleView.getParent();
		p1.post(new TouchAreaExpander(RoomsFragment.this, p1));

		final View p2 = (View) rightTitleView.getParent();
		p2.post(new ExtraTouchAreaExpander(RoomsFragment.this, p2));

		areaLayout.setOnClickListener(new ResetSelectionListener(RoomsFragment.this));
		clearLookedView.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
		noLookedRoomsView.setVisibility(View.GONE);
		roomsList.setOnScrollListener(new RoomsScrollListener(RoomsFragment.this));
		// Cell sizes from the screen width: [0] is half the width minus 1, [2] half minus 6, [3]
		// is [2] scaled by 117.33/156, and [1] is [3] plus 4.67 scaled dp. For 1080 px: 539, 534
		// and 401. The small set uses a third of the width, e.g. 359, 352 and 264.
		if ((this.cellParams == null) || (this.cellParamsSmall == null)) {
			this.cellParams = new int[4];
			this.cellParamsSmall = new int[4];
			DisplayMetrics dm = AppUtil.getDisplayMetrics(getActivity());
			float density = dm.density;
			this.cellParams[0] = dm.widthPixels / 2 - 1;
			this.cellParams[2] = dm.widthPixels / 2 - 6;
			this.cellParams[3] = (int) (this.cellParams[2] / 156f * 117.333336f);
			this.cellParams[1] = (ApiUtils.scaleRound(4.666664f, density) + this.cellParams[3]);
			this.cellParamsSmall[0] = dm.widthPixels / 3 - 1;
			this.cellParamsSmall[2] = (dm.widthPixels / 3 - 8);
			this.cellParamsSmall[3] = (int) (this.cellParamsSmall[2] / 156f * 117.333336f);
			this.cellParamsSmall[1] = (ApiUtils.scaleRound(4.666664f,density) + this.cellParamsSmall[3]);
		}
		if (RoomsFragment.showGuide == true) {
			// The key carries the app version name, so the guide shows again once after each
			// version change.
			String prefKey = new StringBuilder(String.valueOf(guideKeyPrefix)).append(AppUtil.getVersionName((Context) getActivity())).toString();
			RoomsFragment.showGuide = this.prefs.getBoolean(prefKey, true);
			if (RoomsFragment.showGuide == true) {
				String url = "http://backend.example/phone/getnewlist.ashx";
				url = DataCache.md5(url);
				DataCache.getInstance();
				// The guide appears only if there is a network or the cached home list can be
				// read.
				if ((NetworkController.isNetworkAvailable(getActivity())) || DataCache.readFileBytes(url)) {
					DisplayMetrics dm = AppUtil.getDisplayMetrics(getActivity());
					float density = dm.density;
					this.density = density;
					this.guideView = rootView.findViewById(R.id.rooms_guide);
					this.guideView2 = rootView.findViewById(R.id.rooms_guide_02);
					this.guideView4 = rootView.findViewById(R.id.rooms_guide_04);
					RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
					adWidth = dm.widthPixels / 2 + ApiUtils.scaleRound(15, density);
					adHeight = (int) (adWidth / 153.33333f * 117.333336f);
					// Guide offset capped at 105, e.g. 1080 px gives 216, which is capped to 105;
					// narrow screens use a fifth of the width.
					int margin = dm.widthPixels / 5 > 105 ? 105 : (dm.widthPixels / 5);
					layoutParams2.height = adHeight;
					layoutParams2.width = adWidth;
					layoutParams2.topMargin = ApiUtils.scaleRound(52 + margin,density);
					layoutParams2.leftMargin = ApiUtils.scaleRound(4,density);
					guideView2.setLayoutParams(layoutParams2);
					ViewGroup.LayoutParams layoutParams4 = this.guideView4.getLayoutParams();
					RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(-1, -1);
					guideParams.topMargin = (ApiUtils.scaleRound(120, density) + layoutParams2.height);
					guideParams.leftMargin = (layoutParams2.width - ApiUtils.scaleRound(100, density));
					guideParams.height = layoutParams4.height;
					guideParams.width = layoutParams4.width;
					guideView4.setLayoutParams(guideParams);
					guideView.setVisibility(View.VISIBLE);
					this.guideView.setOnTouchListener(new HintDismissTouchListener(RoomsFragment.this,prefKey));
				}
			}
		}
		checkNetwork();
		if (this.shownRoomIds == null) {
			this.shownRoomIds = new HashSet<Integer>();
		} else {
			this.shownRoomIds.clear();
		}
		// The popup flag is also per version, so a new version shows the area popup once more.
		this.popupKey = new StringBuilder(String.valueOf(menuAreaKeyPrefix)).append(AppUtil.getVersionName((Context) getActivity())).toString();
		this.initTabs();
		return rootView;
	}

	@Override
	public final void onDestroy() {
		if (this.workThread != null) {
			// Stops the work thread's looper; messages still queued on roomsHandler are not
			// handled.
			this.workThread.quit();
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		// Stops ad rotation and polling while hidden; onStart and tab clicks restart them.
		this.adHandler.removeCallbacks(this.adRotateRunnable);
		this.cancelTimers();
		// Dismissing here also saves the "don't show again" flag, the same as in selectTab.
		if ((RoomsFragment.showPopup) && (popupShown == 1) && (this.popupWindow != null)) {
			this.popupWindow.dismiss();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(popupKey, false);
			editor.commit();
		}
		super.onPause();
	}

	@Override
	public final void onStart() {
		// The watched tab reloads on every start.
		if (this.mode == 5) {
			this.clearLookedView.setVisibility(View.VISIBLE);
			this.noLookedRoomsView.setVisibility(View.GONE);
			this.loadLookedRooms();
		} else if (this.mode == 4) {
			// Resetting timerRuns makes the click below take the first-visit branch of selectTab
			// instead of handing over to menu item 5.
			this.timerRuns = 0;
			this.tabButtons.get(2).performClick();
		}

		super.onStart();
	}
	
	/**
	 * The indicator is three quarters of a tab width, e.g. 1080 px gives itemWidth 270 and an
	 * indicator of 270 - 67 = 203. Each button's listener and tag carry its index, and the area
	 * button shows areaName.
	 */
	private void initTabs() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		this.scrollImage = (ImageView) rootView.findViewById(R.id.scrollImg);
		this.menuLayout = rootView.findViewById(R.id.home_menu_ly);
		itemWidth = (int) (screenWidth / 4.0 + 0.5);
		this.scrollImage.getLayoutParams().width = (itemWidth - itemWidth / 4);
		tabButtons = new ArrayList<Button>();
		tabButtons.add((Button) rootView.findViewById(R.id.vshow_btn_dating));
		tabButtons.add((Button) rootView.findViewById(R.id.vshow_btn_xinxiu));
		tabButtons.add((Button) rootView.findViewById(R.id.vshow_btn_area));
		tabButtons.add((Button) rootView.findViewById(R.id.vshow_btn_looked));
		
		for (int i = 0; i < tabButtons.size(); i++) {
			tabButtons.get(i).setOnClickListener(new TabSwitchListener(this, i));
			tabButtons.get(i).setTag(i);
		}
		tabButtons.get(2).setText(areaName);
	}

	final void checkNetwork() {
		// Only warns; loading goes on even without a network.
		if (!NetworkController.isNetworkAvailable(this.getActivity())) {
			UiUtil.showToast(getActivity(), R.string.net_unconnect);
		}
	}

	/**
	 * Also sets tabIndex, so highlighting a tab changes which branch updateRooms takes. The
	 * selected tab gets its checked icon and orange text, the others normal icons and grey.
	 */
	private void setTabHighlight(int position) {
		this.tabIndex = position;
		int[] tabsIcons = { R.drawable.lobby_tab_datin_normal,
				R.drawable.lobby_tab_newman_normal,
				R.drawable.lobby_tab_areas_normal,
				R.drawable.lobby_tab_looked_normal };
		int[] selectIcons = { R.drawable.lobby_tab_datin_checked,
				R.drawable.lobby_tab_newman_checked,
				R.drawable.lobby_tab_areas_checked,
				R.drawable.lobby_tab_looked_checked };
		for (int i = 0; i < this.tabButtons.size(); i++) {
			Button button = this.tabButtons.get(i);
			Drawable drawable;
			if (position == i) {
				drawable = this.getResources().getDrawable(selectIcons[i]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				button.setCompoundDrawables(drawable, null, null, null);
				button.setTextColor(Color.parseColor("#ff8932"));
			} else {
				drawable = this.getResources().getDrawable(tabsIcons[i]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				button.setCompoundDrawables(drawable, null, null, null);
				button.setTextColor(Color.parseColor("#999999"));
			}
		}
	}
	
	final void setMenuIndex(int idx) {
		// Does nothing until onActivityCreated has made the menu adapter.
		if (menuAdapter != null) {
			menuAdapter.setSelectedIndex(idx);
		}
	}
	
}
