/*
 * Shows ranking lists: a popup menu picks the board (selectedMenu), four tabs pick the period
 * (currentTab), and loadRank starts a GetRankListTask that reports back through RankHandler.
 * onActivityCreated looks up the views and attaches listener objects that read and write this
 * fragment's package-private fields directly. It then sizes the tab indicator in initViews and
 * loads the current board for period 0 with cache allowed. During a load only the loading view is
 * visible; RankHandler later shows the list, error or empty view and starts image loading.
 */
package vshow.rooms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

import vshow.activity.Home;
import vshow.adapter.RankAdapter;
import vshow.adapter.RankPopupAdapter;
import vshow.entity.Rank;
import vshow.global.RankTitles;
import vshow.task.GetRankListTask;
import vshow.task.LoadImageTask;

public final class RankFragment extends BaseFragment {
	@SuppressLint("HandlerLeak")
	Handler rankHandler = new RankHandler(this);
	/**
	 * Filled in initViews; RankMenuButtonListener sizes the popup from widthPixels, so initViews
	 * must run before the menu opens.
	 */
	DisplayMetrics metrics = null;
	private List<TextView> tabViews = null;
	LoadImageTask loadTask = null;
	private int screenWidth;
	ListView popupList;
	LinearLayout loadingView;
	LinearLayout errorView;
	LinearLayout emptyView;
	// 栏目标题
	String[] tabTitles = RankTitles.rankNames;
	List<Rank> ranks = null;
	/**
	 * Index of the selected period tab, 0 to 3, following the order tabs are added in initViews.
	 */
	int currentTab = 0;
	private GetRankListTask rankTask;
	private Button rankMenuButton;

	private Button menuButton;

	Animation scrollAnimation = null;
	/**
	 * Popup position of the chosen board; it is passed to loadRank and to each new RankAdapter.
	 */
	int selectedMenu = 0;
	Home home;
	PopupWindow popupWindow;
	RankPopupAdapter menuAdapter;
	Context context;
	View popupView;
	/**
	 * Current x position of the tab indicator in pixels, tab index times itemWidth; it is the
	 * start point of the next TranslateAnimation.
	 */
	int scrollOffset;
	int itemWidth;
	/**
	 * RankHandler appends avatar and gift image urls here after each load and passes the list to
	 * LoadImageTask.
	 */
	List<String> picUrls = new ArrayList<String>();
	/**
	 * Gift image urls are this prefix followed by the gift id and ".jpg".
	 */
	String giftUrlPrefix = "http://sr.giftcdn.example/images/giftjs/50-50/";
	ListView rankList;
	LinearLayout centerLayout;
	RelativeLayout timeMenuLayout;
	private View rootView;
	RankAdapter rankAdapter;
	TextView menuText;
	ImageView scrollImage;
	private TextView refreshText;
	private TextView refreshRankText;

	private void initViews() {

		metrics = new DisplayMetrics();
		home.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		scrollImage = (ImageView) rootView.findViewById(R.id.scrollImg);
		// A quarter of the screen width, rounded: 1080 gives 270.0 + 0.5, truncated to 270, and
		// 1082 gives 271. The indicator is then 270 - 270/4 = 270 - 67 = 203 pixels wide.
		itemWidth = (int) (screenWidth / 4.0 + 0.5);
		scrollImage.getLayoutParams().width = itemWidth - itemWidth / 4;

		tabViews = new ArrayList<TextView>();

		// The add order fixes each tab's index, which becomes the period argument to loadRank.
		tabViews.add((TextView) rootView.findViewById(R.id.txt_day));
		tabViews.add((TextView) rootView.findViewById(R.id.txt_week));
		tabViews.add((TextView) rootView.findViewById(R.id.txt_month));
		tabViews.add((TextView) rootView.findViewById(R.id.txt_super));
		for (int i = 0; i < tabViews.size(); i++) {
			// Each tab gets a listener bound to its own index, and the same index is stored as the
			// view's tag.
			tabViews.get(i).setOnClickListener(new RankTabClickListener(this, i));
			tabViews.get(i).setTag(Integer.valueOf(i));
		}
	}



	/**
	 * 加载排行榜
	 * 
	 * @param selectedMenu
	 *            模块ID
	 * @param period
	 *            时间段
	 * @param cache
	 *            使用缓存
	 */
	final void loadRank(int selectedMenu, int period, boolean cache) {
		// Only a task in RUNNING status is cancelled, with interruption allowed, before the new
		// one replaces it.
		if (rankTask != null && rankTask.getStatus() == AsyncTask.Status.RUNNING) {
			// 任务执行时取消之前的任务
			rankTask.cancel(true);
		}
		// A new task is built for every load because an AsyncTask can execute only once.
		rankTask = new GetRankListTask(rankHandler, cache);
		// While loading, only the loading view is shown; RankHandler switches to the list, error
		// or empty view.
		rankList.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		// The task receives the board and the period as a two-element Integer array.
		rankTask.execute(new Integer[] { selectedMenu, period });
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView returned the inflated rank layout.
		rootView = getView();
		context = rootView.getContext();
		home = (Home) getActivity();

		// Inflated without a parent and kept so RankMenuButtonListener can wrap it in a
		// PopupWindow on the first menu click.
		popupView = LayoutInflater.from(context).inflate(R.layout.rank_popupwindow, null);
		menuText = (TextView) rootView.findViewById(R.id.rank_menu_text);
		rankMenuButton = (Button) rootView.findViewById(R.id.rank_menu_btn);
		menuButton = (Button) rootView.findViewById(R.id.btn_menu);
		rankList = (ListView) rootView.findViewById(R.id.rdisplay);
		// 列表
		popupList = (ListView) popupView.findViewById(R.id.rank_popupwindow_display);
		// 加载时视图
		loadingView = (LinearLayout) rootView.findViewById(R.id.async_begin);
		// 加载出错视图
		errorView = (LinearLayout) rootView.findViewById(R.id.async_error);
		// 加载无数据视图
		emptyView = (LinearLayout) rootView.findViewById(R.id.no_data);
		// 时间菜单
		timeMenuLayout = (RelativeLayout) rootView.findViewById(R.id.rank_time_menu);
		// 中间提示
		centerLayout = (LinearLayout) rootView.findViewById(R.id.rank_center_yy);
		refreshText = (TextView) rootView.findViewById(R.id.reflesh);

		refreshRankText = (TextView) rootView.findViewById(R.id.refleshRank);
		// Starts empty; RankHandler replaces it with the parsed list.
		ranks = new ArrayList<Rank>();

		menuButton.setOnClickListener(new RankMenuClickListener(this));

		rankMenuButton.setOnClickListener(new RankMenuButtonListener(this));

		popupList.setOnItemClickListener(new RankItemClickListener(this));

		// 点击刷新排行榜
		refreshText.setOnClickListener(new RankRefreshClickListener(this, currentTab));
		refreshRankText.setOnClickListener(new RankRefreshClickListener(this, currentTab));

		// Runs after home is assigned because it reads display metrics through the activity's
		// window manager.
		initViews();
		// The first load uses the current board, period 0 (the first tab) and allows cached data.
		loadRank(selectedMenu, 0, true);

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rank, container, false);
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Null until the first non-empty load; otherwise the rows are redrawn from the adapter's
		// data on resume.
		if (rankAdapter != null) {
			rankAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
	}


}
