/*
 * Supplies a list widget with one thumbnail row per BannerInfo, building rows through
 * PictureViewHolder, which reads this adapter's package-private inflater, pictures, imageLoader,
 * thumb sizes and shared placeholder. A click on a row comes back through showPicture, which opens
 * the viewer at that position over the whole list.
 */
package vshow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import com.api.util.ApiUtils;
import vshow.activity.user.UserPictureViewer;
import vshow.entity.BannerInfo;
import vshow.task.ImageLoader;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

public final class PictureAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	List<BannerInfo> pictures = null;

	private Context context = null;

	ImageLoader imageLoader = null;

	/**
	 * Static, so the placeholder is decoded once and shared by every adapter instance.
	 */
	static Bitmap placeholderBitmap = null;

	int thumbWidth = 90;

	int thumbHeight = 60;

	public PictureAdapter(Context context, List<BannerInfo> pictures) {

		this.pictures = pictures;
		this.context = context;

		// With no context, the inflater and loader stay null, and getCount then reports 0, so no
		// row is ever built.
		if (this.context == null) {
			return;
		}

		this.inflater = LayoutInflater.from(this.context);

		String cacheDir = BitmapFileUtils.createAppDir(context,
				"/picture/min/");

		if (placeholderBitmap == null && context != null) {
			placeholderBitmap = BitmapFactory.decodeResource(
					context.getResources(), 2130837560);
		}
		imageLoader = new ImageLoader(cacheDir, Bitmap.CompressFormat.JPEG);

		// The context must be an Activity for this cast; the 90 by 60 base size is passed with the
		// screen density to ApiUtils.scaleRound.
		DisplayMetrics outMetrics = AppUtil.getDisplayMetrics((Activity) this.context);
		this.thumbWidth = ApiUtils.scaleRound(thumbWidth, outMetrics.density);
		this.thumbHeight = ApiUtils.scaleRound(thumbHeight, outMetrics.density);
	}

	public void showPicture(int position) {
		UserPictureViewer.start(context,position,pictures);
	}

	@Override
	public int getCount() {
		if ((context == null) || (pictures == null))
			return 0;
		else
			return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		if ((pictures != null) && (position < pictures.size())) {
			return pictures.get(position).id;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureViewHolder holder;
		// A recycled row carries its holder as the view tag, set when the holder was created, so
		// only new rows are inflated.
		if (convertView == null) {
			holder = new PictureViewHolder(this);
			convertView = holder.getItemView();
		} else {
			holder = (PictureViewHolder) convertView.getTag();
		}
		holder.bind(position);
		return convertView;
	}

}
