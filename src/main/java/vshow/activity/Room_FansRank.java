/*
 * Fan ranking screen for one room, with two tabs. loadRank hides every panel except the loading
 * one and starts a GetRoomFansTask for roomIdx and the tab's mode, passing the FansRankHandler.
 * showList, showError and showEmpty each leave exactly one of the list, loading, error and empty
 * panels visible. loadFaces downloads avatar images listed in faceUrls into the app's face
 * directory through the same handler. Tab clicks go through FansRankTabClickListener, and
 * createCursorAnimation moves the tab cursor and records the current tab.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

import vshow.adapter.RoomFansRankAdapter;
import vshow.entity.RoomFansRank;
import vshow.task.GetRoomFansTask;
import vshow.task.LoadImageTask;
import vshow.util.BitmapFileUtils;

public class Room_FansRank extends BaseActivity {
	ListView listView;
	private TextView refreshText, refreshFansText, bcText, cjText;
	LinearLayout loadingLayout, errorLayout, emptyLayout;
	RoomFansRankAdapter adapter;
	Context context;
	private Button backButton;
	private int roomIdx;
	private GetRoomFansTask rankTask;
	LoadImageTask faceTask;
	List<RoomFansRank> fansRanks = null;
	/**
	 * currentTab holds the selected tab (0 or 1 from the tab listeners). cursorOffset is half the
	 * screen width in pixels, set in onCreate.
	 */
	int currentTab = 0, cursorOffset = 0, pageIndex = 0;
	List<String> faceUrls = new ArrayList<String>();
	ImageView cursorImage;

	@SuppressLint("HandlerLeak")
	Handler handler = new FansRankHandler(Room_FansRank.this);

	// 切换标签时游标的平移动画
	static Animation createCursorAnimation(Room_FansRank rank, int tab) {
		// Only a switch between tabs 0 and 1 moves the cursor. For example, on a 1080-pixel-wide
		// screen the offset is 540, so going from 0 to 1 slides from x 0 to 540 over 200 ms.
		// Clicking the current tab yields a zero-distance animation with no fill-after, and
		// currentTab is updated in every case.
		int offset = rank.cursorOffset;
		Animation animation = null;
		switch (tab) {
		case 0:
			if (rank.currentTab == 1) {
				animation = new TranslateAnimation(offset, 0.0F, 0.0F, 0.0F);
			}
			break;
		case 1:
			if (rank.currentTab == 0) {
				animation = new TranslateAnimation(0.0F, offset, 0.0F, 0.0F);
			}
			break;
		default:
			break;
		}
		rank.currentTab = tab;
		if (animation != null) {
			// fillAfter keeps the cursor at its end position; without it the cursor would snap
			// back when the animation ends.
			animation.setFillAfter(true);
			animation.setDuration(200L);
		} else {
			animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
		}
		return animation;
	}

	final void loadRank(int mode, boolean refresh) { // mode：0爆场，1冲击
		listView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		// A still-running rank task is cancelled first, so two rank loads are not left running at
		// once.
		if (rankTask != null && rankTask.getStatus() == AsyncTask.Status.RUNNING) {
			rankTask.cancel(true);
		}
		rankTask = new GetRoomFansTask(handler, refresh);
		// The task receives the room index first and the mode second; refresh goes to its
		// constructor.
		rankTask.execute(new Integer[] { roomIdx, mode });
	}

	static void showList(Room_FansRank rank) {
		rank.listView.setVisibility(View.VISIBLE);
		rank.loadingLayout.setVisibility(View.GONE);
		rank.errorLayout.setVisibility(View.GONE);
		rank.emptyLayout.setVisibility(View.GONE);
	}

	static void showError(Room_FansRank rank) {
		rank.listView.setVisibility(View.GONE);
		rank.loadingLayout.setVisibility(View.GONE);
		rank.errorLayout.setVisibility(View.VISIBLE);
		rank.emptyLayout.setVisibility(View.GONE);
	}

	static void showEmpty(Room_FansRank rank) {
		rank.listView.setVisibility(View.GONE);
		rank.loadingLayout.setVisibility(View.GONE);
		rank.errorLayout.setVisibility(View.GONE);
		rank.emptyLayout.setVisibility(View.VISIBLE);
	}

	static void loadFaces(Room_FansRank rank) {
		// Nothing is started for an empty URL list, so any previous image task is left alone in
		// that case.
		if (!rank.faceUrls.isEmpty()) {
			if (rank.faceTask != null && rank.faceTask.getStatus() == AsyncTask.Status.RUNNING) {
				rank.faceTask.cancel(true);
			}
			String dir = BitmapFileUtils.createAppDir(rank, "/face/");
			rank.faceTask = new LoadImageTask(rank.handler, rank.faceUrls, dir, 24850, false);
			rank.faceTask.execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_fans_rank);
		Bundle bundle = this.getIntent().getExtras();
		// roomIdx is 0 when the Intent has no extras, and getInt also returns 0 when the key is
		// missing.
		roomIdx = (bundle != null ? bundle.getInt("roomidx") : 0);
		context = this.getApplication();
		listView = (ListView) findViewById(R.id.rdisplay);
		loadingLayout = (LinearLayout) findViewById(R.id.async_begin);
		errorLayout = (LinearLayout) findViewById(R.id.async_error);
		emptyLayout = (LinearLayout) findViewById(R.id.no_data);
		backButton = (Button) findViewById(R.id.btn_back);
		refreshText = (TextView) findViewById(R.id.reflesh);
		refreshFansText = (TextView) findViewById(R.id.refleshFans);
		bcText = (TextView) findViewById(R.id.txt_bc);
		cjText = (TextView) findViewById(R.id.txt_cj);
		fansRanks = new ArrayList<RoomFansRank>();
		cursorImage = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		// Half the screen width is the distance between the two tab positions that the cursor
		// animation uses.
		cursorOffset = display.widthPixels / 2;
		backButton.setOnClickListener(new FansRankCloseListener(Room_FansRank.this));
		bcText.setOnClickListener(new FansRankTabClickListener(Room_FansRank.this, 0));
		cjText.setOnClickListener(new FansRankTabClickListener(Room_FansRank.this, 1));
		// Both refresh views get a listener built with the current value of pageIndex, which is 0
		// at this point.
		refreshText.setOnClickListener(new FansRankPageListener(Room_FansRank.this, pageIndex));
		refreshFansText.setOnClickListener(new FansRankPageListener(Room_FansRank.this, pageIndex));
		// The first load uses tab 0 with refresh on.
		loadRank(currentTab, true);
	}
}
