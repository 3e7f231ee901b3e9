/*
 * Room search screen. The search button or the keyboard action leads to startSearch, which cancels
 * any running SearchRoomsTask, starts a new one for the keyword, hides the keyboard and shows the
 * loading view. showResults takes a task result, drops rooms without a positive id or a nickname,
 * fills the list, then starts a LoadImageTask for the remaining rooms' image URLs through the same
 * handler. setEmptyState switches between the result list and the empty-text view.
 */
package vshow.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vshow.adapter.SearchRoomsAdapter;
import vshow.entity.RoomInfo;
import vshow.task.LoadImageTask;
import vshow.task.SearchRoomsTask;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;
import vshow.util.NetworkController;

// 搜索
public class Search extends BaseActivity {
	private Button backButton;
	private View searchButton;
	EditText keywordInput;
	ListView resultList;
	View loadingView;
	private TextView emptyText;
	SearchRoomsTask searchTask;
	SearchRoomsAdapter adapter;
	LoadImageTask singerTask;
	long lastSearchTime = 0;
	boolean searching = false;
	List<String> singerImageUrls = new ArrayList<String>();
	List<RoomInfo> results = new ArrayList<RoomInfo>();
	Handler handler = new SearchResultHandler(Search.this);

	/**
	 * Clears the flag that startSearch sets.
	 */
	static void resetSearching(Search search) {
		search.searching = false;
	}

	// 显示搜索结果，去掉无效房间后加载主播头像
	@SuppressWarnings("unchecked")
	static void showResults(Search search, Object result) {
		// A null result is treated as a failed search; the message shown depends on whether any
		// network is available.
		if (result == null) {
			search.loadingView.setVisibility(View.GONE);
			if (!NetworkController.isNetworkAvailable(search)) {
				search.setEmptyState(true, R.string.net_unconnect);
			} else {
				search.setEmptyState(true, R.string.net_error);
			}
		} else {
			try {
				// The unchecked cast sits inside the try, so a result that is not a List lands in
				// the catch and shows a network message.
				List<RoomInfo> list = (List<RoomInfo>) result;
				if (list != null && !list.isEmpty()) {
					Iterator<RoomInfo> iterator = list.iterator();
					while (iterator.hasNext()) {
						RoomInfo room = iterator.next();
						// A room is kept only when its id is positive and its nickname non-empty;
						// an id of 0 or an empty nickname removes it. Removal goes through the
						// iterator, so the loop does not throw ConcurrentModificationException.
						if (room.id > 0 && !TextUtils.isEmpty(room.nickname)) {
							continue;
						}
						iterator.remove();
					}
					// The rooms are copied into results, the list the adapter holds, so that the
					// adapter's list is separate from the task's.
					search.results.clear();
					search.results.addAll(list);
					search.adapter = new SearchRoomsAdapter(search, search.results);
					search.resultList.setAdapter(search.adapter);
					search.adapter.notifyDataSetChanged();
					search.setEmptyState(false, R.string.empty_tips);
					search.singerImageUrls.clear();
					for (RoomInfo room : search.results) {
						if (!TextUtils.isEmpty(room.imgUrl)) {
							search.singerImageUrls.add(room.imgUrl);
						}
					}
					if (!search.singerImageUrls.isEmpty()) {
						if (search.singerTask != null && search.singerTask.getStatus() == AsyncTask.Status.RUNNING) {
							search.singerTask.cancel(true);
						}
						String dir = BitmapFileUtils.createAppDir(search, "/singer/");
						search.singerTask = new LoadImageTask(search.handler, search.singerImageUrls, dir, 4882, false);
						search.singerTask.execute();
					}
					// Only a list that was null or empty on arrival reaches the empty-state lines
					// below.
					return;
				}
				search.loadingView.setVisibility(View.GONE);
				search.setEmptyState(true, R.string.empty_tips);
			} catch (Exception e) {
				if (!NetworkController.isNetworkAvailable(search)) {
					search.setEmptyState(true, R.string.net_unconnect);
				} else {
					search.setEmptyState(true, R.string.net_error);
				}
				e.printStackTrace();
			}
		}
	}

	static void startSearch(Search search, String keyword) {
		// Cancelling first keeps at most one search task running at a time.
		if (search.searchTask != null && search.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
			search.searchTask.cancel(true);
		}
		search.searchTask = new SearchRoomsTask(search.handler, keyword);
		search.searchTask.execute();
		AppUtil.hideSoftKeyboard(search);
		search.searching = true;
		// Removing the adapter hides the old results while the new search runs.
		search.resultList.setAdapter(null);
		search.setEmptyState(false, R.string.empty_tips);
		search.loadingView.setVisibility(View.VISIBLE);
	}

	final void setEmptyState(boolean empty, int resId) {
		// The empty-text view is looked up on first use rather than in onCreate.
		if (emptyText == null) {
			emptyText = (TextView) findViewById(R.id.tv_data_empty);
		}
		// A resId of 0 leaves the current text in place and only changes visibility.
		if (resId != 0) {
			emptyText.setText(resId);
		}
		if (empty) {
			resultList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search);
		backButton = (Button) findViewById(R.id.btn_back);
		View searchInputFrame = findViewById(R.id.ly_input);
		searchButton = findViewById(R.id.iv_search);
		keywordInput = (EditText) findViewById(R.id.et_input);
		resultList = (ListView) findViewById(R.id.lv_rooms);
		loadingView = findViewById(R.id.waiting);
		backButton.setOnClickListener(new SearchCloseListener(Search.this));// 点返回图标退出查找界面
		searchButton.setOnClickListener(new SearchClickListener(Search.this));
		// 点击放大镜/确认按钮时将软键盘收起
		resultList.setOnItemClickListener(new SearchItemClickListener(Search.this));// 单击查找结果进房间
		keywordInput.setOnEditorActionListener(new SearchEditorActionListener(Search.this));// 点击刚键盘上的Go/Enter键进行查找
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch事件中收起软键盘
		AppUtil.hideSoftKeyboard(Search.this);
		return super.onTouchEvent(event);
	}
}
