package vshow.config;

import android.graphics.Paint;
import android.graphics.Rect;

import com.api.util.ApiUtils;

/**
 * A <Run> is the smallest unit of text with a specific style.
 * The action attribute holds a code that is dispatched when the
 * text is touched (for example when the text is a nickname).
 */
public final class TextRun 
{
	public String color;
	public int textSize;
	
	// measured bounds of the text, computed on first use
	private Rect bounds;

	public int action = 0;
	public String tag = null;
	public String link = null;
	public String text;

	/** Returns index of character nearest (on the left of) pixel position. */
	public final int offsetForX(int x)
	{
		// A negative x maps to the first character.
		if(x < 0) return 0;
		
		Paint paint = new Paint();
		paint.setTextSize(textSize);

        // First guess assumes equally wide characters: 10 characters over 100 pixels with x 35
        // gives index 3.
        int index = Math.min(text.length(), (text.length() * x) / getBounds().width());
        Rect bui = ApiUtils.getTextRect(paint, text.substring(0, index));

        //如果当前坐标点小于x向后搜索推进
        if((bui.left + bui.width()) < x) {
            while(index + 1 <= text.length()) {
                String sub = text.substring(0, index + 1);
                Rect bui2 = ApiUtils.getTextRect(paint, sub);
                if((bui2.left + bui2.width()) >= x){
                    break;
                }
                index ++;
            }
        }

        //如果当前坐标点值大于x向前搜索
        if(index != 0) {
            Rect bui3 = ApiUtils.getTextRect(paint, text.substring(0, index));
            if((bui3.left + bui3.width()) > x) {
                while(index != 0) {
                    String sub = text.substring(0, index - 1);
                    Rect bui4 = ApiUtils.getTextRect(paint, sub);
                    if((bui4.left + bui4.width()) <= x){
                        // Returns the first shorter prefix that ends at or left of x.
                        return index - 1;
                    }
                    index --;
                }
            }
        }

        return index;
	}

    public final Rect getBounds()
    {
        if(bounds == null) measure();
        return bounds;
    }
	
	/**
	 * Right edge measured from the drawing origin: left 1 and width 40 give 41.
	 */
	public final int getRight()
	{
		if(bounds == null) measure();
		return bounds.width() + bounds.left;
	}
	
	public final void measure()
	{
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		bounds = ApiUtils.getTextRect(paint, text);
	}
}
