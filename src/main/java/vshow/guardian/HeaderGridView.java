/*
 * A GridView that, once header views are recorded, wraps any adapter passed to setAdapter in a
 * HeaderGridAdapter and keeps that wrapper updated with the grid's column count. Child clipping is
 * turned off in the constructors, and later requests to change it are ignored.
 */
package vshow.guardian;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HeaderGridView extends GridView 
{
    private ArrayList<FixedViewInfo> headerViews = new ArrayList<FixedViewInfo>();

    public HeaderGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Calls the superclass directly, because this class's own setClipChildren override ignores
        // every call.
        super.setClipChildren(false);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        
        super.setClipChildren(false);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        ListAdapter adapter = getAdapter();
        // The column count can be settled during measurement, so it is pushed to the wrapper after
        // each measure pass.
        if (adapter != null && adapter instanceof HeaderGridAdapter) {
        	HeaderGridAdapter headerAdapter = (HeaderGridAdapter) adapter;
        	headerAdapter.setNumColumns(getNumColumns());
        }
    }
    
    @Override
    public void setClipChildren(boolean clipChildren)
    {
        // Always set this to false
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (headerViews.size() > 0) 
        {
        	HeaderGridAdapter headerGridViewAdapter = new HeaderGridAdapter(headerViews, adapter);
            int numColumns = getNumColumns();
            // Before the first layout, getNumColumns may not yet hold a real count, so only a
            // value above 1 is passed on here; onMeasure supplies it later.
            if (numColumns > 1) {
            	headerGridViewAdapter.setNumColumns(numColumns);
            }
            
            
            super.setAdapter(headerGridViewAdapter);
        } 
        else
        {
            super.setAdapter(adapter);
        }
    }

}
