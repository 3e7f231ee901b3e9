/*
 * Shows a room's fan ranking: each row has a place badge, a cached face, a level badge, the name,
 * the donation total and a star rating derived from that total, and clicking a row opens that
 * fan's card. Rows are recycled through a RoomFansViewHolder kept as the view's tag, and every
 * visible field is rewritten on each bind.
 */
package vshow.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.io.File;
import java.util.List;

import vshow.entity.RoomFansRank;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

/**
 * 直播间内的粉丝列表的adapter具体实现。
 */
public final class RoomFansRankAdapter extends BaseAdapter {
	Context	context;
	private List<RoomFansRank> fans;  // 直播间内粉丝榜单信息对象
	private LayoutInflater inflater; // 页面解析器。
	/**
	 * Shared between calls; getView assigns it before reading it.
	 */
	private RoomFansViewHolder holder = null;
	
	
	/**
	 * 创建RoomFansRankAdapter
	 */
	public RoomFansRankAdapter(Context c, List<RoomFansRank> rlist) {
		fans = rlist;
		context = c;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		// 这一段代码检查具体要显示的条目数量。
		return fans != null ? fans.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return fans.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// 直接以位置作为条目ID。
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// Resources serve the name-based badge lookups below, where position 0 maps to drawable
		// r_1, position 1 to r_2, and so on.
		Resources resources = context.getResources();		
		
		// 获取相应位置的列表项视图。
		if (convertView == null) {
			
				convertView = inflater.inflate(R.layout.room_fans_rank_item, parent, false);

				holder = new RoomFansViewHolder();			
				
				holder.rankImage = // (ImageView)获取名次图片的视图。
						(ImageView) convertView.findViewById(R.id.pic_number);
				
				holder.picImage = // (ImageView)获取头像图片的视图。
						(ImageView) convertView.findViewById(R.id.pic_url);
				
				holder.levelImage = // (ImageView)获取等级图片的视图。
						(ImageView) convertView.findViewById(R.id.user_Level);				
				
				holder.nameText = // (TextView)获取昵称的视图。
						(TextView) convertView.findViewById(R.id.userName);
				
				holder.donationText =  // (TextView)获取捐赠的视图。
						(TextView) convertView.findViewById(R.id.sumdounum);
				
				holder.ratingBar = // (RatingBar)获取星级评定的视图。
						(android.widget.RatingBar) convertView.findViewById(R.id.rating);

				convertView.setTag(holder);
		  }
		
			else {
			// A recycled row reuses the view lookups made when it was first inflated.
			holder = (RoomFansViewHolder) convertView.getTag();
		     }
	        
		// 获取相应位置的列表项数据。
		RoomFansRank item = fans.get(position);

		// (getIdentifier(String name, String defType, String defPackage);
		// 以上，其中String name类型为字符串，defType为资源类型（example：drawable、string），defPackage即为包名。而返回值为资源ID。
		holder.rankImage.setImageResource(resources.getIdentifier("r_"
				+ String.valueOf(position + 1), // 名次从1开始
				"drawable", context.getPackageName()));
		
		// The face shows only when a file named by the md5 of picurl is already cached under
		// /face/; otherwise the row shows the default face.
		holder.picImage.setImageDrawable(resources.getDrawable(R.drawable.user_head));
		// A null or empty picurl skips the cache lookup and keeps the default face set just above.
		if (item.picurl != null && item.picurl.length()>0) {
			String filename = item.picurl;	        
			ImageView imageview=holder.picImage;
	        
			String path = BitmapFileUtils.createAppDir(context, "/face/");
			String fname = AppUtil.md5(filename);
			if (!TextUtils.isEmpty(filename)
					&& new File(path + fname).exists()) {
				Bitmap bm = BitmapFileUtils.decodeFile(path + fname);
				if (bm != null) {imageview.setImageBitmap(bm);}
			}
		  }
		// The level badge is named v plus userlevel, e.g. level 3 looks up drawable v3.
		holder.levelImage.setImageResource(resources.getIdentifier("v"+item.userlevel//通过userlevel的值来显示等级
			, "drawable", context.getPackageName()));
		
		holder.nameText.setText(item.screename); 
		holder.donationText.setText(String.valueOf(item.sumdounum)); 
		
		// 星级：每1000000为一颗星，余数达到500000再加半颗星
		float rate = item.sumdounum/1000000;
		if((item.sumdounum%1000000) >= 500000){
			rate += 0.5f;
		}
		
		// The rating is replaced on every bind, so a recycled row does not show the previous fan's
		// stars.
		holder.ratingBar.setRating(rate);
		
		
		// The listener is rebuilt per bind so the click opens the card of the fan now at this
		// position, by idx.
		convertView.setOnClickListener(new RoomFansClickListener(this,this.fans.get(position).idx));		

		return convertView;
	}
}
