package vshow.config;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An element of a Line: a run of text or a picture.
 */
public interface Element {
	/**
	 * align 1 centres the element within maxHeight and 2 aligns it to the bottom; any other value
	 * draws it at y.
	 */
	public abstract void draw(Canvas g, Paint paint, int x, int y, int maxHeight, int align);
	public abstract int width();
	
	// gives the element its owning line; elements whose content loads
	// later keep it to report when loading has finished
	public abstract void attach(Line line);
	
	public abstract int height2();
	
	// when the content is clicked...
	public abstract void onClick(int x, int y);
	
	public abstract void recycle();
}
