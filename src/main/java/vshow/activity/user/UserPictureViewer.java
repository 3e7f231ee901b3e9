/*
 * Full-screen picture pager. start() passes a start index and the picture list as extras; onCreate
 * drops the first entry whose id is -1 and gives the rest to a BigPictureAdapter inside a
 * BigPicturesLayout. The layout reports page changes through onValue, which passes the old and new
 * positions to the adapter and records the new index.
 */
package vshow.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

import vshow.activity.BaseActivity;
import vshow.adapter.BigPictureAdapter;
import vshow.callback2.IntCallback;
import vshow.entity.BannerInfo;
import vshow.view.BigPicturesLayout;

/**
 * 相片大图
 */
public class UserPictureViewer extends BaseActivity implements IntCallback
{
	private int index = 0;
	private List<BannerInfo> pictures = null;
	private BigPicturesLayout picturesLayout = null;
	private BigPictureAdapter adapter = null;
	
	public static void start(Context context, int index, List<BannerInfo> pictures)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserPictureViewer.class);
		intent.putExtra("INDEX", index);
		// The cast requires the caller's list to be an ArrayList; any other List type throws
		// ClassCastException.
		intent.putExtra("LISTDATA", (ArrayList<BannerInfo>) pictures);
		context.startActivity(intent);
	}

	@Override
	public final void onValue(int value)
	{
		if (adapter != null)
		{
			// A value at or past the adapter's count is still stored in index but is not passed to
			// the adapter.
			if (value < adapter.getCount())
				adapter.onPositionChanged(index, value);
		}
		index = value;
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		if (picturesLayout != null)
		{
			picturesLayout.postInvalidate();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_pictures);
		Bundle data = getIntent().getExtras();
		index = data.getInt("INDEX", 0);
		pictures = (ArrayList<BannerInfo>) data.getSerializable("LISTDATA");
		// finish() does not stop onCreate, so the rest still runs with a null list, which the
		// removal loop skips.
		if (pictures == null)
			finish();
		picturesLayout = (BigPicturesLayout) findViewById(R.id.ScrollLayout);
		// The index is set before any -1 entry is removed, so it counts positions in the list as
		// it was passed in.
		picturesLayout.setCurrentIndex(index);
		if (pictures != null)
		{
			// 移除第一张 id 为 -1 的相片
			for (int i = 0; i < pictures.size(); i++)
			{
				BannerInfo bannerInfo = pictures.get(i);
				if (bannerInfo.id == -1)
				{
					pictures.remove(i);
					// Only the first match is removed; stopping right away also means the element
					// that shifts into slot i is never skipped.
					break;
				}
			}
		}
		adapter = new BigPictureAdapter(this, pictures);
		picturesLayout.setAdapter(adapter);
		picturesLayout.setIndexCallback(this);
	}
}
