/*
 * Turns a tapped city row in the province/city list into the picker's result. The adapter's child
 * object, which must be an Intent, goes back to the caller with RESULT_OK, and then the picker
 * closes.
 */
package vshow.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

final class CityClickListener implements ExpandableListView.OnChildClickListener
{
	private Province_City_Select activity = null;

	CityClickListener(Province_City_Select activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// The cast requires getChild to return an Intent; any other type throws ClassCastException
		// here.
		Intent data = (Intent) activity.adapter.getChild(groupPosition, childPosition);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
		return false;
	}
}
