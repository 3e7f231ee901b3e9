/*
 * A TextView that always reports itself focused, so TextView behaviour that runs only while
 * focused, such as marquee scrolling, stays active.
 */
package vshow.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Room_trumpet_textView extends TextView {
	
	public Room_trumpet_textView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
	
	
}
