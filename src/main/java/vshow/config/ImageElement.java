package vshow.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import vshow.account.BitmapLoader;
import vshow.events.BaseEvent;
import vshow.events.BitmapLoaderEvent;
import vshow.events.EventHandler;
import vshow.util.BitmapFileUtils;

/**
 * Element of a Line where an image icon is displayed.  The image
 * may be completely loaded at the time the element is created, or it
 * may be loaded later (by some other task) in which case this class
 * will be notified.
 */
public final class ImageElement implements EventHandler, Element
{
	private Bitmap bitmap;
	/**
	 * Used as the size while there is no bitmap; the keyed constructor replaces it with the
	 * requested size.
	 */
	private int width = 10;
	private int height = 10;
	private int padding = 2; 
	private String key;
	
	private Line line;	// owning line, kept while the image is still loading
	
	public ImageElement(Context context, String key, String userId, int width, int height)
	{
		 // When getBitmap returns null, the element waits for the loader's GET_BITMAP_DATA event
		 // and keeps the given width and height meanwhile.
		 this.bitmap = BitmapLoader.getInstance().getBitmap(context, key, userId);
		 this.key = key.toString();
		 this.width = width;
		 this.height = height;
		 
		 if(bitmap == null) {
			 BitmapLoader.getInstance().addListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
		 } else {
			 this.width = bitmap.getWidth();
			 this.height = bitmap.getHeight();
		 }
	}
	
	public ImageElement(Bitmap bitmap)
	{
		if(bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			this.bitmap = bitmap;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final int height2()
	{
		return height;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onClick(int x, int y)
	{}
	
	/** {@inheritDoc} */
	@Override
	public final void draw(Canvas canvas, Paint paint, int x, int y, int maxHeight, int align)
	{
		int topY = 0;
		switch(align) {
		case 1:// centre vertically
			// Example: maxHeight 30 and height 20 give topY 5.
			topY = (maxHeight - height) / 2 + 0;
			break;
		case 2:// align to the bottom
			topY = maxHeight - height + 0;
			break;
		}
		if(bitmap != null)
			canvas.drawBitmap(bitmap, x + padding, y + topY, paint);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void attach(Line line)
	{
		// Only an element still waiting for its bitmap keeps the line, so exEvent can tell it the
		// size changed.
		if(bitmap == null)
			this.line = line;
	}
	
	/** {@inheritDoc} */
	@Override
	public final int width()
	{
		// Padding is added on both sides: width 16 gives 20.
		return width + (padding << 1);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void recycle()
	{
		// Stop listening before dropping the bitmap, so a later loader event does not decode into
		// a recycled element.
		BitmapLoader.getInstance().removeListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
		if(bitmap != null) bitmap.recycle();
		bitmap = null;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void exEvent(BaseEvent event)
	{	
		BitmapLoaderEvent blEvent = (BitmapLoaderEvent) event;
		
		// react only to the image this element is waiting for...
		if(blEvent.key.indexOf(this.key) >= 0) {
			
			String fileName = blEvent.filePath;
			bitmap = BitmapFileUtils.decodeFile(fileName);
			
			// If decoding gives null, size and line stay unchanged, so a later event can still
			// fill the element.
			if(bitmap != null) {
				
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				
				// notify line that the image is set...
				if(line != null)
					line.onElementChanged(this);
				this.line = null;
			}
		}
	}
}
