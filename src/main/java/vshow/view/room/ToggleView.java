/*
 * A whisper on/off toggle built from an icon and a 悄悄话 label. Touches reach onTouchEvent, which
 * feeds a GestureDetector. A single tap flips the selected flag and swaps the icon background
 * between two drawables. onInterceptTouchEvent always returns false, and clear2 returns the
 * selected state.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

/**
 * 悄悄话开关视图
 */
public final class ToggleView extends LinearLayout implements GestureDetector.OnGestureListener {
	
	/** 控制器实例 */
	private RoomController controller;
	
	/** 高度, 以像素为单位 */
	private int height = 50;
	
	/** 文字颜色 */
	private String textColor = "#ffffff";
	
	/** 触摸手势 */
	private GestureDetector gestureDetector;
	
	/** 按钮图标对象 */
	private ImageView iconView;
	
	/** 是否选中 */
	private boolean selected = false;
	
	/**
	 * 构造函数
	 * @param context - 上下文对象
	 * @param controller - 控制器实例
	 */
	public ToggleView(Context context, RoomController controller) {
        super(context);
        this.controller = controller;
        this.height = ApiUtils.scaleRound(ChatInputBar.DEFAULT_HEIGHT,
        		this.controller.metrics.scaledDensity);
        LayoutParams params = new LayoutParams(
        		RoomController.getScreenWidth() / 5, height);
		setLayoutParams(params);
		setGravity(Gravity.CENTER);
		
		iconView = new ImageView(context);
		iconView.setBackgroundResource(2130837796);
		
		TextView label = new TextView(context);
		label.setText("悄悄话");
		label.setTextColor(Color.parseColor(textColor));
		
		addView(iconView);
		addView(label);
		// The detector uses this view as its listener; of the callbacks it reports, only
		// onSingleTapUp changes state.
		this.gestureDetector = new GestureDetector(this);
	}
	
	@Override
	public final boolean onDown(MotionEvent e) {
		// Returning false here does not end detection, because onTouchEvent always returns true
		// and keeps receiving the gesture.
		return false;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
								 float velocityX, float velocityY) {
		return false;
	}
	
	@Override
	public final void onLongPress(MotionEvent e) { }
	
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float disX,
								  float disY) {
		return false;
	}
	
	@Override
	public final void onShowPress(MotionEvent e) { }
	
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// Each single tap flips selected. Turning it on shows the selected icon; turning it off
		// restores the one set in the constructor.
		if(selected) {
			selected = false;
			iconView.setBackgroundResource(2130837796);
		} else {
			selected = true;
			iconView.setBackgroundResource(2130837546);
		}
		return true;
	}
	
	/**
	 * 派发触摸事件
	 * @param event - 触摸事件
	 * @return 是否处理了触摸事件
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Every branch breaks, so dispatch is always left to LinearLayout.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * 拦截触摸事件
	 * @param event - 事件对象
	 * @return 是否拦截触摸事件
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// Returns false for every action, so this view never takes events away from its children.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				return false;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * 触摸事件处理, 交给手势检测器
	 * @param event - 事件对象
	 * @return 总是返回true
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first. Returning true claims the whole gesture, so the
		// detector also receives the up that yields a single tap.
		gestureDetector.onTouchEvent(event);
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * 是否选中
	 * @return 当前选中状态
	 */
	public final boolean clear2() {
		// Returns the selected flag without changing any state.
		return selected;
	}
}
