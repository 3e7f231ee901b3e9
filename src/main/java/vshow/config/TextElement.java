/*
 * Draws one styled text run inside a Line, sizing itself from the run's measured bounds and
 * sending touch events through the room controller when the run has an action code or a link.
 * Empty text reports zero width and height, so it takes no room in its line.
 */
package vshow.config;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import vshow.events.RichTextTouchEvent;
import vshow.view.room.RoomController;

public final class TextElement implements Element
{
	private int padding = 2;	// horizontal padding on each side
	private TextRun run;
	
	public TextElement(TextRun run)
	{
		this.run = run;
	}
	
	/** {@inheritDoc} */
	@Override
	public final int height2()
	{
		// Zero height for empty text keeps it from raising the line's maxHeight.
		if("".equals(run.text)) return 0;
		else return run.getBounds().height();
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onClick(int x, int y)
	{
		if(run.action != 0 && RoomController.instance != null)
			RoomController.instance.dispatchEvent(new RichTextTouchEvent(this, RichTextTouchEvent.TOUCH_CHAT_NAME, 
                run.action, x, y, run));
		
		
		// This check is separate from the action check, so a run with both sends two events.
		if(run.link != null && RoomController.instance != null)
			RoomController.instance.dispatchEvent(new RichTextTouchEvent(this, RichTextTouchEvent.TOUCH_CHAT_LINK, 
                0, 0, 0, run));
	}
	
	/** {@inheritDoc} */
	@Override
	public final void draw(Canvas canvas, Paint paint, int x, int y, int maxHeight, int align)
	{
		int topY = 0;
		switch(align) {
		case 1:// centre vertically
            // For example, maxHeight 30 and text height 20 give topY 5.
            topY = (maxHeight - run.getBounds().height()) / 2 + 0;
			break;
		case 2:// align to the bottom
            topY = maxHeight - run.getBounds().height() + 0;
			break;
		}
		
		paint.setColor(Color.parseColor(run.color));
		paint.setTextSize(run.textSize);
		// Subtracting the bounds' top moves the baseline so that the measured top of the text
		// lands at y + topY.
		canvas.drawText(run.text, x + padding, y + topY - run.getBounds().top, paint);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void attach(Line line) {}
	
	/** {@inheritDoc} */
	@Override
	public final int width()
	{
		// Padding is added on both sides: a right edge of 50 with padding 2 gives 54.
		if("".equals(run.text)) return 0;
		else return run.getRight() + (padding << 1);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void recycle() {}
}
