/*
 * Builds a fixed-size, centred row that holds an image with a background resource and a coloured
 * text label, and it takes every touch it receives. Each touch goes to a GestureDetector whose
 * callbacks are this view's own methods, and those do nothing, so no gesture triggers an action
 * here.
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

public class IconTextItemView extends LinearLayout implements GestureDetector.OnGestureListener
{
	private ImageView icon;
	/**
	 * Created in a field initializer, so it exists before the constructor body runs, with this
	 * view as its listener.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	
	public IconTextItemView(Context context, int w, int h, int iconResId, String color, String name)
	{
		super(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		this.setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		icon.setBackgroundResource(iconResId);
		
		TextView textview = new TextView(context);
		textview.setText(name);
		// Color.parseColor throws IllegalArgumentException when color is not a parseable colour
		// string.
		textview.setTextColor(Color.parseColor(color));
		
		this.addView(icon);
		this.addView(textview);
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e)
	{
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		gestureDetector.onTouchEvent(event);
		event.getAction();
		// Returning true consumes the touch, so the later events of the same gesture are delivered
		// here rather than to the parent.
		return true;
	}
	
}
