/*
 * Draws a filled, anti-aliased triangle in the given colour string. Its apex is at (size, 0) and
 * its base runs from (2 * size, size) to (0, size), so it fills a 2 * size by size box, for
 * example 20 by 10 when size is 10. The colour is parsed on every draw, and Color.parseColor
 * throws IllegalArgumentException for a colour string it cannot read.
 */
package vshow.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 绘制三角形
 * 
 */
public final class TriangleView extends View {
	private String color;
	private int size;

	public TriangleView(Context context, int length, String color) {
		super(context);
		this.size = length;
		this.color = color;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor(color));

		Path path = new Path();
		path.moveTo(size, 0); // 此点为多边形的起点
		// size << 1 is 2 * size, the right end of the base.
		path.lineTo(size << 1, size);
		path.lineTo(0, size);
		path.close();
		canvas.drawPath(path, paint);
	}
}
