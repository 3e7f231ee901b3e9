/*
 * A tappable toolbar toggle made of an icon and a text label, one fifth of the screen wide. A
 * single tap, found by a GestureDetector that onTouchEvent feeds, flips checked and swaps the icon
 * background. A broadcast on com.Room_tool_checkbox, registered only while the view is attached,
 * shows or hides the icon and label from its pps extra.
 */
package vshow.view.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

public final class Room_tool_checkbox extends LinearLayout implements
		GestureDetector.OnGestureListener

{
	/**
	 * Static, so every instance shares the value of the last pps broadcast any of them received.
	 */
	public static Boolean shown = false;
	ImageView icon;
	TextView label;

	private int size = 50;

	private String textColor = "#8b8b8b";

	private boolean checked = false;

	/**
	 * @return the checked
	 */
	public final boolean isChecked() {
		return checked;
	}

	private RoomController panel;

	private Room_tool_checkbox.MyBroadCast receiver;

	public Room_tool_checkbox(Context context, RoomController roomHost) {
		super(context);
		panel = roomHost;

		// Height comes from ChatInputBar.DEFAULT_HEIGHT scaled by density. Width is one fifth of the screen.
		this.size = ApiUtils.scaleRound(ChatInputBar.DEFAULT_HEIGHT, panel.metrics.scaledDensity);

		// Example: a 1080-pixel-wide screen gives a 216-pixel-wide toggle.
		this.setLayoutParams(new LayoutParams(RoomController.getScreenWidth() / 5, this.size));
		setGravity(Gravity.CENTER);
		// 动态接受广播
		receiver = new Room_tool_checkbox.MyBroadCast(this);
		this.icon = new ImageView(context);
		icon.setBackgroundResource(2130837902);

		this.label = new TextView(context);
		this.label.setText("悄悄话");
		this.label.setTextColor(Color.parseColor(textColor));

		this.addView(this.icon);
		this.addView(this.label);

		gestureDetector = new GestureDetector(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on each attach and unregistered on each detach, keeping the pair balanced.
		getContext().registerReceiver(receiver, new IntentFilter("com.Room_tool_checkbox"));
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}

	public class MyBroadCast extends BroadcastReceiver {

		private Room_tool_checkbox owner;

		public MyBroadCast(Room_tool_checkbox owner) {
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			shown = intent.getBooleanExtra("pps", false);
			if (!shown) {
				// Only the children are hidden; the toggle itself keeps its place in the layout
				// and still answers taps.
				owner.icon.setVisibility(View.GONE);
				owner.label.setVisibility(View.GONE);
			} else {
				owner.icon.setVisibility(View.VISIBLE);
				owner.label.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		ev.getAction();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts; the children are plain image and text views that do not consume
		// touches, so events still reach onTouchEvent.
		ev.getAction();
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// Flips checked and the icon; returning true marks the tap as handled.
		if (checked == true) {
			checked = false;
			icon.setBackgroundResource(2130837902);
		} else {
			checked = true;
			icon.setBackgroundResource(2130837567);
		}

		return true;
	}

	private GestureDetector	gestureDetector;

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector and true is returned, so this view consumes the whole
		// gesture and onSingleTapUp sees the up event.
		gestureDetector.onTouchEvent(event);
		event.getAction();
		return true;
	}
	
}
