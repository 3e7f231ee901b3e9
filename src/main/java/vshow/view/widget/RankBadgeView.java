/*
 * Draws one filled, antialiased circle in the given color in the top-left of its bounds; the view
 * does no measuring of its own, so the caller's layout size decides how much of the circle shows.
 */
package vshow.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 绘制名次圆形底
 * 
 */
public final class RankBadgeView extends View {
	private String color;
	private int radius;

	public RankBadgeView(Context context, int radius, String color) {
		super(context);
		this.radius = radius;
		this.color = color;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A new Paint on every draw; the color is parsed here as well, so an invalid color string
		// throws at draw time, not at construction.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor(color));

		// The circle fills the 2*radius square the caller gives the view.
		canvas.drawCircle(radius, radius, radius, paint);
	}
}
