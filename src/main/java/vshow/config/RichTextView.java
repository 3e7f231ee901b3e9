package vshow.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Vector;

import com.api.util.ApiUtils;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.RichText3Event;
import vshow.events.UIEvent;
import vshow.view.room.RoomController;

public final class RichTextView extends View implements EventHandler
{
	/**
	 * Static and shared by every view; each view computes maxHeight from it once, at construction.
	 */
	public static int rowHeight = 5;
	private int maxHeight = 500;		// rowHeight * numrows
	private int paddingTop = 5;
	private int paddingBottom = 5;
	private int drawnHeight = 0;	// height drawn since the bitmap was last cleared
	public int contentHeight = 0;
	private boolean enabled = true;	// whether to accept draw requests...
	
	private int replacedCount = 0;	// number of lines at the top placed by setLines
	
	// set when the whole bitmap must be cleared before the next draw
	private boolean needsRedraw = false;
	// do we need to notify controller at 'draw' time...
	private boolean needsNotify = false;
	private int scrollOffset = 0;
	
	private int defaultHeight = 30;
	
	private Vector<Line> lines;
	private Rect bounds;		// bounds of the bitmap...
	
	private Bitmap buffer;
	private Canvas canvas;

	public RichTextView(final Context context, int numRows, Bitmap buffer, Canvas canvas)
	{
		super(context);
		
		// Example: rowHeight 5 and 100 rows give 500.
		maxHeight = rowHeight * numRows;
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));

		lines = new Vector<Line>();
		
		bounds = new Rect(0, 0, RoomController.getScreenWidth(), maxHeight);
		
		this.buffer = buffer;
		this.canvas = canvas;
		// Lines are rendered into this bitmap; onDraw only copies it to the screen.
		this.canvas.setBitmap(this.buffer);
		fillBackground(this.canvas, bounds);
		
		defaultHeight = ApiUtils.scaleRound(defaultHeight, RoomController.instance.metrics.scaledDensity);
		paddingTop = ApiUtils.scaleRound(paddingTop, RoomController.instance.metrics.scaledDensity);
		paddingBottom = ApiUtils.scaleRound(paddingBottom, RoomController.instance.metrics.scaledDensity);
	}
	
	/**
	 * Compute the height offset at a given line...
	 * @param line index of the line
	 */
	private int sumHeight(int line)
	{
		int sum = 0;
		synchronized(lines) {
			// The line index is clamped to the list size, and the sum to maxHeight.
			if(line > lines.size()) line = lines.size();
			if(lines != null) {
				for(int i = 0; i < line; i++) {
					sum += lines.get(i).getHeight();
					if(sum > maxHeight) return maxHeight;
				}
			}
		}
		
		return sum;
	}
	
	/**
	 * Fill the specified region with white.
	 */
	private static void fillBackground(Canvas canvas, Rect rect)
	{
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
	}
	
	/**
	 * Redraw the bitmap from the specified line down, until
	 * the bounds of the view are filled.
	 * @param line index of the first line to draw
	 */
	private void drawFrom(int line)
	{
		// A pending full redraw clears the whole bitmap and resets drawnHeight before anything is
		// drawn.
		if(needsRedraw) {
			fillBackground(canvas, bounds);
			needsRedraw = false;
			drawnHeight = 0;
		}
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		int offset = sumHeight(line);

		// A zero-height rect whose bottom marks where the first line starts, since Line.draw uses
		// bounds.bottom as its top.
		Rect lineRect = new Rect(0, offset, bounds.width(), offset);
		paint.setColor(Color.BLUE);

		boolean full = false;
		synchronized(lines) {
			while(line < lines.size()) {
				Line l = lines.get(line);
				l.draw(canvas, paint, lineRect);
				drawnHeight += l.getHeight();
				// The next rect starts where this line ended. The loop stops after the first line
				// that crosses the bitmap's bottom, so that line is drawn clipped.
				lineRect = new Rect(lineRect.left, lineRect.bottom, l.getWidth(), lineRect.bottom + l.getHeight());
				if(lineRect.bottom > bounds.bottom) {
					full = true;
					break;
				}
				line ++;
			}
			
			// Capped at maxHeight, because totalHeight caps its sum.
			contentHeight = totalHeight();
		}
		
		if(!full && 0 <= lines.size()) {
		}
	}
	
	/**
	 * Release all lines and drop the bitmap and canvas used by this view.
	 */
	public final void recycle()
	{
		// After this, lines is null; sumHeight, drawFrom and the touch handler lock on it and
		// would throw if called.
		for(int i = 0; i < lines.size(); i++)
			lines.get(i).clear2();
		lines.clear();
		lines = null;
		
		this.buffer = null;
		this.canvas = null;
	}
	
	/**
	 * Replaces the lines placed at the top by the previous call, keeping appended lines below
	 * them. No CHANGE listener is registered on these lines.
	 */
	public final void setLines(Vector<Line> lines)
	{
		if(this.replacedCount > 0) {
			for(int i = 0; i < replacedCount; i++)
				this.lines.remove(0);
		}
		
		this.lines.addAll(0, lines);
		replacedCount = lines.size();
		scrollOffset = 0;
		needsRedraw = true;
		
		if(enabled) {
			drawFrom(scrollOffset);
			this.postInvalidate();
		}
	}
	
	public final void setRedrawEnabled(boolean b)
	{
		this.enabled = b;
		if(enabled) {
			// Re-enabling repaints everything, catching up on changes skipped while drawing was
			// off.
			needsRedraw = true;
			drawFrom(0);
			this.postInvalidate();
		}
	}
	
	public final int totalHeight()
	{
		if(lines != null) {
			int total = 0;
			for(int i = 0; i < lines.size(); i++) {
				total += lines.get(i).getHeight();
				if(total > maxHeight) return maxHeight;
			}
			
			return total;
		} else return 0;
	}
	
	
	/**
	 * Append the specified lines to the end...
	 * @param lines lines to append
	 */
	public final void appendLines(Vector<Line> lines)
	{
		// register a listener on the lines so we can repaint
		// them in background as they load up...
		for(int i = 0; i < lines.size(); i++)
			lines.get(i).addListener(BaseEvent.CHANGE, this);
		
		if(this.lines != null) {
		
			// once the view is mostly filled, drop the oldest appended lines
			// (those after the replaced ones) until 15 lines remain
			if(drawnHeight >= maxHeight * 0.80) {
				
				// With maxHeight 500 this starts once 400 pixels have been drawn since the last
				// clear. Removal starts at replacedCount, so lines placed by setLines stay at the
				// top.
				while(this.lines.size() > 15 && this.lines.size() > replacedCount) {
					Line removeLine = this.lines.remove(replacedCount);
					// A dropped line stops notifying this view and releases its elements.
					removeLine.removeListener(BaseEvent.CHANGE, this);
					removeLine.clear2();
				}
				needsRedraw = true;
				scrollOffset = 0;
			
			} else {
				// Otherwise only the new lines are drawn, below the existing ones on the current
				// bitmap.
				scrollOffset = this.lines.size();
			}
		
			this.lines.addAll(lines);
			// The controller is told on the next onDraw, after the updated bitmap has reached the
			// screen.
			needsNotify = true;
			
			// if enabled, re-render to the bitmap and make sure the view invalidates...
			if(enabled) {
				drawFrom(scrollOffset);
				this.postInvalidate();
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final void exEvent(BaseEvent event)
	{
		if(event.type == BaseEvent.CHANGE) {
			// A line whose image has loaded may have grown and pushed every line below it down, so
			// the whole bitmap is redrawn from the first line.
			needsRedraw = true;
			if(enabled) {
				drawFrom(0);
				this.postInvalidate();
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onDraw(Canvas canvas)
	{
		if(canvas != null) {

			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(buffer, 0, 0, paint);
			
			if(needsNotify) {
				needsNotify = false;
				RoomController.instance.dispatchEvent(new RichText3Event(this, RichText3Event.RICH_TEXT_CHANGE));
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// maxHeight / rowHeight equals the row count, so the height is at least that many pixels:
		// 100 rows give 100.
		this.setMeasuredDimension(RoomController.getScreenWidth(), contentHeight < maxHeight / rowHeight ? maxHeight / rowHeight : contentHeight);
	}
	
	/** {@inheritDoc} */
	@Override
	public final boolean onTouchEvent(MotionEvent touchEvent)
	{
		//handle touch events...
		switch(touchEvent.getAction()) {
			case MotionEvent.ACTION_UP: {
				// Sent on every release, whether or not a line is hit.
				RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.CHAT_CLICK));
				int x = (int)touchEvent.getX();
				int y = (int)touchEvent.getY();
				Rect touch = new Rect(0, 0, 0, 0);
				synchronized(lines) {
					for(int i = 0; i < lines.size(); i++) {
						Line line = lines.get(i);
						// Rects are rebuilt as in drawFrom, each starting where the previous line
						// ended; touch.left stays 0, so position equals x.
						touch = new Rect(touch.left, touch.bottom, line.getWidth(), touch.bottom + line.getHeight());
						if(touch.contains(touch.left, y)) {
							int position = x - touch.left;
							int top = touch.top;
							line.dispatchTouch(position, x, y);
							break;
						}
					}
				}
				}
				break;
			default:
				break;
		}
		
		// Returning true keeps the view receiving the gesture through ACTION_UP.
		return true;
	}	
	
	/** {@inheritDoc} */
	@Override
	public final void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		// Becoming visible only recopies the existing bitmap; nothing is redrawn into it.
		if(visibility == View.VISIBLE)
			invalidate();
	}
}
