/*
 * Hosts a subclass's layout inside a shared title-bar layout and routes title-bar clicks, touches
 * and handler messages to hooks that subclasses override. onCreateView inflates the title layout
 * and, if a nonzero layout id was set first, appends that layout to the content container.
 * onActivityCreated then finds the title text and left button through the activity and creates the
 * click and touch listeners. Clicks reach onViewClicked, touches reach onTitleTouch, and messages
 * from the handler made by initHandler reach onMessage. setLayoutResId must run before
 * onCreateView, and setClickListeners or setTouchListeners attach a null listener if they run
 * before initListeners.
 */
package vshow.rooms;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.view.LoadingDialog;

public class BaseTitleFragment extends BaseFragment {
	private TextView titleText = null;
	private Button leftButton = null;
	private String title = null; // 标题文字
	/**
	 * Null until initListeners runs; setClickListeners hands out this one instance, so it must
	 * exist first.
	 */
	protected View.OnClickListener titleClickListener = null;
	private View.OnTouchListener titleTouchListener = null;
	private int layoutResId = 0; // 布局ID
	protected LoadingDialog titleBar = null;

	/**
	 * Null until initHandler runs; while it is null, sendMessage drops every message.
	 */
	protected Handler handler = null;

	protected void initTitleViews() {
		// The lookup goes through the activity rather than this fragment's view, so these ids must
		// be reachable from the activity's window; it runs after onCreateView has built the title
		// layout.
		titleText = (TextView) (getActivity().findViewById(R.id.comm_title_text));
		leftButton = (Button) (getActivity().findViewById(R.id.comm_title_left_button));
		// Applies a title that setTitle may have stored before the text view existed.
		if (titleText != null) {
			titleText.setText(title);
		}
		leftButton.setBackgroundResource(2130837622);
		leftButton.setText("");
	}

	/**
	 * 设置布局
	 * 
	 * @param resLayoutId
	 *            布局ID
	 */
	protected final void setLayoutResId(int resLayoutId) {
		// Read only in onCreateView, so it must be set before that runs; 0 means no content layout
		// is added.
		this.layoutResId = resLayoutId;
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 *            消息
	 * @param obj
	 *            携带的附加信息
	 */
	protected final void sendMessage(int what, Object obj) {
		// Without initHandler the message is silently dropped; arg1 and arg2 are always 0 and only
		// what and obj carry data.
		if (handler != null) {
			handler.obtainMessage(what, 0, 0, obj).sendToTarget();
		}
	}

	/**
	 * 配置标题
	 * 
	 * @param newTitle
	 *            标题
	 */
	protected final void setTitle(String newTitle) {
		// The title is kept in a field so initTitleViews can apply it later if the text view has
		// not been looked up yet.
		this.title = newTitle;
		if (titleText != null) {
			titleText.setText(this.title);
		}
	}

	/**
	 * 为多个控件配置OnClickListener
	 * 
	 * @param objs
	 *            控件数组
	 */
	protected final void setClickListeners(View[] objs) {
		// A null array or null entries are skipped; every view shares one listener, so
		// onViewClicked must tell the views apart by id.
		if (objs != null) {
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] != null) {
					objs[i].setOnClickListener(this.titleClickListener);
				}
			}
		}
	}

	/*
	 * 触碰
	 */
	protected final boolean onTitleTouch(View view, MotionEvent event) {
		// Swaps the view's background on press and release; returning false leaves the event
		// unconsumed, so the view's own touch handling still runs.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.setBackgroundResource(2130837557);
			break;
		case MotionEvent.ACTION_UP:
			// Only the left button dispatches a click on release, and its break skips the
			// background restore below.
			if (R.id.comm_title_left_button == view.getId()) {
				onViewClicked(view);
				break;
			}
			// 其他控件抬起时与移动、取消一样恢复背景
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			view.setBackgroundResource(2130837556);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The base switch has no cases, so clicks do nothing unless a subclass overrides this.
	 */
	protected void onViewClicked(View view) {
		switch (view.getId()) {

		}
	}

	/**
	 * Called after initTitleViews so leftButton has already been looked up; each call creates new
	 * listener instances.
	 */
	protected void initListeners() {
		titleClickListener = new TitleClickListener(this);
		titleTouchListener = new TitleTouchListener(this);
		if (leftButton != null) {
			leftButton.setOnClickListener(titleClickListener);
		}
	}

	/**
	 * 消息处理
	 * 
	 * @param msg
	 *            消息
	 */
	protected void onMessage(Message msg) {

	}

	/**
	 * 为多个控件配置OnTouchListener
	 * 
	 * @param objs
	 *            控件数组
	 */
	protected final void setTouchListeners(View[] objs) {
		// Behaves like setClickListeners: null arrays and entries are skipped, and all views share
		// titleTouchListener.
		if (objs != null) {
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] != null) {
					objs[i].setOnTouchListener(this.titleTouchListener);
				}
			}
		}
	}

	/**
	 * 初始化Handler
	 */
	@SuppressLint("HandlerLeak")
	protected final void initHandler() {
		// Creates the handler once; later calls keep the existing instance.
		if (handler == null) {
			handler = new TitleHandler(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters because initListeners reads leftButton, which initTitleViews assigns.
		this.initTitleViews();
		this.initListeners();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields (title, layout id, handler) across activity
		// re-creation, while views are rebuilt by onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View titleView = inflater.inflate(R.layout.comm_title, container, false);
		if (this.layoutResId != 0) {
			// The content container must be a LinearLayout, and so must the subclass layout's
			// root; inflating with a null parent drops the root's layout_ attributes.
			LinearLayout mainLayout = (LinearLayout) titleView.findViewById(R.id.content);
			mainLayout.addView((LinearLayout) inflater.inflate(layoutResId, null));
		}
		return titleView;
	}

}
