package vshow.config;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

import vshow.events.BaseEvent;
import vshow.events.EventDispatcher;

/**
 * A <Line> represents a line of <Element> objects, drawn from left to right.
 */
public final class Line extends EventDispatcher
{
	/**
	 * maxHeight only grows, in addElement and onElementChanged, so a line never gets shorter.
	 */
	private int maxHeight = 0;
	private int contentWidth = 0;
	private int alignment = 1;	// 1 centres elements vertically, 2 aligns them to the bottom
	private int padding = 8;
	
	private Vector<Element> elements = new Vector<Element>();
	
	@Override
	public final void clear2()
	{
		super.clear2();
		// Recycling each element also stops any image still waiting for its bitmap from listening.
		for(int i = 0; i < elements.size(); i++)
			elements.get(i).recycle();
	}
	
	public final void dispatchTouch(int position, int x, int y)
	{
		int base = 0;
		for(int i = 0; i < elements.size(); i++) {
			// Bounds are strict, so a position exactly on an element's edge, including 0, hits
			// nothing. Widths 20 and 30: position 25 selects the second.
			if((position > base) && (position < base + elements.get(i).width())) {
				elements.get(i).onClick(x, y);
				break;
			}
			base += elements.get(i).width();
		}
	}
	
	/**
	 * Draw the line, given the bounds of the line from which 
	 * a base x and y can be computed.  The height and width stored
	 * in the rect do not matter.
	 */
	public final void draw(Canvas canvas, Paint paint, Rect bounds)
	{
		// bounds.bottom is used as the line's top edge; the caller passes a rect whose bottom is
		// where this line starts.
		int baseX = bounds.left;
		int baseY = bounds.bottom;
		for(int i = 0; i < elements.size(); i++) {
			elements.get(i).draw(canvas, paint, baseX, baseY, maxHeight, alignment);
			baseX += elements.get(i).width();
		}
	}
	
	public final void addElement(Element element)
	{
		elements.add(element);
		if(element.height2() > maxHeight) maxHeight = element.height2();
		contentWidth += element.width();
		// Attach comes after the size is recorded; an image still loading keeps this line to
		// report its bitmap.
		element.attach(this);
	}
	
	public final int getHeight()
	{
		// Example: maxHeight 20 gives 36.
		return maxHeight + (padding << 1) /* top and bottom */;
	}
	
	/**
	 * Called by an element whose content has finished loading in the
	 * background (such as an image); updates the height and dispatches
	 * a change event.
	 */
	public final void onElementChanged(Element element)
	{
		if(element.height2() > maxHeight) maxHeight = element.height2();
		dispatchEvent(new BaseEvent(this, BaseEvent.CHANGE));
	}
	
	public final int getWidth()
	{
		// Only one padding is added to the width, unlike the height: content 100 gives 108.
		return contentWidth + padding;
	}
}
