/*
 * Base screen with a common title bar and a back button. Subclasses call setContentView with their
 * own layout, which this class only records. Its onCreate then inflates comm_title and adds the
 * recorded layout into the content area, so a subclass must call setContentView before
 * super.onCreate. After that, initViews finds the title and left button, and initListeners wires
 * them. The back key and the left button both lead to goBack. The handler stays null until a
 * subclass calls initHandler, and until then sendMessage drops every message.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.view.LoadingDialog;

/**
 * 带标题的页面，显示一个返回按钮
 * 
 */

public class CommTitleActivity extends BaseActivity {

	protected TextView titleText = null;

	protected Button leftButton = null;

	protected String title = null;

	protected View.OnClickListener clickListener = null;

	private int contentLayoutId = 0;

	private View.OnTouchListener touchListener = null;



	private LoadingDialog loadingDialog = null;

	protected Handler handler = null;



	protected LinearLayout contentLayout = null;



	/**
	 * Swaps to the pressed background on down and restores it on up or cancel. It returns false so
	 * the touch is not consumed and a click still fires.
	 */
	protected static boolean handleTouch(View v, MotionEvent event) {



		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			v.setBackgroundResource(R.drawable.bg_bottomtitle_s);

			break;

		case MotionEvent.ACTION_UP:

			v.setBackgroundResource(R.drawable.bg_bottomtitle);

			break;

		case MotionEvent.ACTION_CANCEL:

			v.setBackgroundResource(R.drawable.bg_bottomtitle);

			break;

		}

		return false;

	}



	protected void goBack() {

		this.finish();

	}



	/**
	 * arg2 is always 0, and the call does nothing while handler is null.
	 */
	public final void sendMessage(int what, int arg1, Object obj) {

		if (handler != null) {

			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();

		}

	}



	public final void sendMessageWhat(int what, Object obj) {

		sendMessage(what, 0, obj);

	}



	/**
	 * Hook for subclasses, called for each message on the handler created by initHandler.
	 */
	protected void handleMessage(Message msg) {





	}



	/**
	 * Every view given clickListener through setClickListeners ends up here. Only the title's left
	 * button is handled, so subclasses override this for their other views.
	 */
	protected void onLeftButtonClick(View button) {

		switch (button.getId()) {

		case R.id.comm_title_left_button:

			goBack();

			break;

		}



	}



	public final void sendStatus(Object data) {

		// Status updates are message 36869 with arg1 100.
		sendMessage(36869, 100, data);

	}



	protected final void setTitleText(String text) {

		this.title = text;

		// Before initViews runs, titleText is null. The text is kept in title, and initViews
		// applies it later.
		if (titleText != null) {

			titleText.setText(this.title);

		}

	}



	protected final void setClickListeners(View[] views) {

		if (views != null) {

			for (int i = 0; i < views.length; i++) {

				if (views[i] != null) {

					views[i].setOnClickListener(clickListener);

				}

			}

		}

	}



	public void addView(View childView) {

		LinearLayout contentLayout = (LinearLayout) this.findViewById(R.id.content);

		contentLayout.addView(childView);

	}



	protected void initViews() {

		titleText = (TextView) this.findViewById(R.id.comm_title_text);

		leftButton = (Button) this.findViewById(R.id.comm_title_left_button);



		if (titleText != null) {

			titleText.setText(this.title);

		}

	}



	/**
	 * The dialog is built once, so message only takes effect on the first call, and later calls
	 * show the old text until finish clears the dialog.
	 */
	protected final void showLoading(String message) {

		if (loadingDialog == null) {

			loadingDialog = new LoadingDialog(this, message);

		}

		loadingDialog.dialog.show();

	}



	/**
	 * touchListener is null until initListeners runs, so calling this earlier clears the views'
	 * listeners.
	 */
	protected final void setTouchListeners(View[] views) {

		if (views != null) {

			for (int i = 0; i < views.length; i++) {

				if (views[i] != null) {

					views[i].setOnTouchListener(touchListener);

				}

			}

		}

	}



	protected void initListeners() {

		clickListener = new View.OnClickListener() {



			@Override

			public void onClick(View v) {

				onLeftButtonClick(v);

			}

		};

		// This needs leftButton, so it relies on initViews having run first, as onCreate does.
		if (leftButton != null) {

			leftButton.setOnClickListener(clickListener);

		}



		touchListener = new View.OnTouchListener() {



			@Override

			public boolean onTouch(View v, MotionEvent event) {

				return handleTouch(v, event);

			}

		};

	}



	/**
	 * The dialog is only dismissed and kept, so showLoading can show it again.
	 */
	protected final void hideLoading() {

		if (loadingDialog != null) {

			loadingDialog.dismiss();

		}

	}



	@SuppressLint("HandlerLeak")

	protected final void initHandler() {

		handler = new Handler() {



			@Override

			public void handleMessage(Message msg) {

				CommTitleActivity.this.handleMessage(msg);

			}

		};

	}



	@Override

	public void finish() {

		// Clearing these drops the references, and a later showLoading would build a new dialog.
		clickListener = null;

		touchListener = null;

		loadingDialog = null;



		super.finish();

	}



	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Calls the parent's setContentView directly, because the override in this class only
		// records an id.
		super.setContentView(R.layout.comm_title);



		// An id of 0 means no subclass layout was recorded, and only the title bar is shown.
		if (this.contentLayoutId != 0) {

			this.contentLayout = (LinearLayout) this.findViewById(R.id.content);

			LayoutInflater layoutInflater = LayoutInflater.from(this);

			contentLayout.addView(layoutInflater.inflate(contentLayoutId, null));

		}

		this.initViews();

		this.initListeners();



	}



	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.goBack();

			return true;

		} else {

			return super.onKeyDown(keyCode, event);

		}

	}

	

	@Override

	public void setContentView(int layoutResID) {

		// Only records the id. A call made after this class's onCreate has run changes nothing on
		// screen.
		contentLayoutId = layoutResID;

	}

}
