/*
 * Lists room search results as rows showing the nickname, the id in parentheses, a level badge and
 * an avatar taken only from a local file cache. Each getView inflates a new row and fills it from
 * the RoomInfo at that position.
 */
package vshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.io.File;
import java.util.List;

import vshow.entity.RoomInfo;
import vshow.global.DrawableLoader;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

public final class SearchRoomsAdapter extends BaseAdapter {

	private List<RoomInfo> roomInfos;
	private Context context;

	public SearchRoomsAdapter(Context context, List<RoomInfo> roomInfos) {
		this.roomInfos = roomInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return roomInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return roomInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates the row and looks up its views again.
		View view = LayoutInflater.from(context).inflate(R.layout.item_search,
				null);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
		ImageView iv_honor = (ImageView) view.findViewById(R.id.iv_honor);

		RoomInfo r = roomInfos.get(position);
		Log.i("SearchRoomsAdapter", "r---" + r.toString());

		tv_name.setText(r.nickname);
		tv_id.setText("(" + r.id + ")");
		// A level of 0 or below leaves the badge image as the layout defines it.
		if (r.level > 0) {
			iv_honor.setImageBitmap(DrawableLoader.getZBitmap(
					context.getResources(), r.level));
		}

		// 准备从本地载入头像
		String logoDir = BitmapFileUtils.createAppDir(context, "/singer/");
		// The avatar file name is the md5 of the image URL inside the singer directory. No
		// download is started, so an uncached avatar keeps the layout's default image.
		String logoPath = logoDir + AppUtil.md5(r.imgUrl);
		// An empty URL skips the file lookup even if a file for its hash exists.
		if (!TextUtils.isEmpty(r.imgUrl) && new File(logoPath).exists()) {
			Bitmap bitmap = BitmapFileUtils.decodeFile(logoPath);
			if (bitmap != null) {
				iv_icon.setImageBitmap(bitmap);
			}
		}
		return view;
	}
}
