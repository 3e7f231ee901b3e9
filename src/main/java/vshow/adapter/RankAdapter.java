/*
 * Renders one of several leaderboards chosen by a type code fixed at construction: type 3 lists
 * gifts with picture, name, count, sender name and grade, while other types list users with a
 * place badge, face, name, number and grade. Rows reuse their inflated layout through a
 * RankViewHolder stored as the view's tag, which works because the type does not change after
 * construction. Pictures come only from files already cached on disk, and each row's click opens a
 * user card for the listed user or, on gift rows, the receiver.
 */
package vshow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.io.File;
import java.util.List;

import vshow.entity.Rank;
import vshow.entity.room.GiftInfo;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;
import vshow.util.GiftInfoManager;

/**
 * 排行榜列表的adapter的具体实现。
 */
public final class RankAdapter extends BaseAdapter {
	Context	context;
	private int type;	//排行榜类型
	private List<Rank> ranks; // 排行榜信息对象。
	private LayoutInflater inflater; // 页面解析器。
	private RankViewHolder holder = null;
	@SuppressLint("UseSparseArrays")
	private Resources resources;
	/**
	 * Grade drawables are named prefix plus grade: with type 1 and grade 5 the name is v5,
	 * otherwise z5.
	 */
	private String prefix ="z";
	private String giftImageBaseUrl ="http://sr.giftcdn.example/images/giftjs/50-50/";
	
	/**
	 * 创建RankAdapter
	 */
	public RankAdapter(Context c, List<Rank> rlist,int type) {
		ranks = rlist;
		context = c;
		this.type=type;
		inflater = LayoutInflater.from(context);
		if(type==1)
		{                 //type=1时，等级图片使用v前缀
		    prefix = "v";	
		    }
		resources = context.getResources();
	}

	/**
	 * Shows a cached picture only: the file name is the md5 of url inside the app's /face/
	 * directory, and the image is left untouched when url is empty, the file is missing or it
	 * cannot be decoded.
	 */
	private void loadFace(String url, final ImageView img) {
		String path = BitmapFileUtils.createAppDir(context, "/face/");
		String filename = AppUtil.md5(url);

		if (!TextUtils.isEmpty(url) && new File(path + filename).exists()) {
			Bitmap bm = BitmapFileUtils.decodeFile(path + filename);
			if (bm != null) {
				img.setImageBitmap(bm);
			}
		}
	}
	
	@Override
	public final int getCount() {
		// 这一段代码检查具体要显示的条目数量。
		return ranks != null ? ranks.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// 直接以位置作为条目ID。
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 获取相应位置的列表项视图。
		if (convertView == null) {
			if(this.type !=3)
			{
			convertView = inflater.inflate(R.layout.rank_item, parent, false);

			holder = new RankViewHolder();
			holder.numberImage = // 获取名次图片的视图。
					(ImageView) convertView.findViewById(R.id.pic_number);
			holder.picImage = // 获取头像图片的视图。
					(ImageView) convertView.findViewById(R.id.pic_url_one);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname_one);
			 holder.userIdText = 
					(TextView) convertView.findViewById(R.id.userid_one);
			 holder.gradeImage = 
					(ImageView) convertView.findViewById(R.id.singerGrade_one);

			convertView.setTag(holder);
		  }
			else{
		    	convertView = inflater.inflate(R.layout.rank_gift_item, parent, false);
		    	
		    	holder = new RankViewHolder();
		    	holder.giftImage =(ImageView)convertView.findViewById(R.id.gift_url);
		    	holder.giftNameText =(TextView)convertView.findViewById(R.id.gift_name);
		    	holder.giftNumberText=(TextView)convertView.findViewById(R.id.gift_number);
		    	holder.nicknameText =(TextView)convertView.findViewById(R.id.gift_userName);
		    	holder.giftGradeImage = (ImageView)convertView.findViewById(R.id.gift_userSingerGrade);
				convertView.setTag(holder);
		    }
		} else {
			// A recycled row keeps the holder made when it was first inflated, so the view lookups
			// are not repeated.
			holder = (RankViewHolder) convertView.getTag();
		}

		if(type !=3)
		{
		// 获取相应位置的列表项数据。
		Rank item = ranks.get(position);

		// (getIdentifier(String name, String defType, String defPackage);
		// 以上，其中String name类型为字符串，defType为资源类型（example：drawable、string），defPackage即为包名。而返回值为资源ID。
		holder.numberImage.setImageResource(resources.getIdentifier("r_"
				+ String.valueOf(position + 1), // 名次从1开始
				"drawable", context.getPackageName()));
		
		//将默认头像赋值
		if(type==1)
		{
		// The default face is set first so a recycled row does not keep the previous user's face
		// when no cached file matches; type 1 uses user_head, others user_head1.
		holder.picImage.setImageDrawable(resources.getDrawable(R.drawable.user_head));
		}else{
			holder.picImage.setImageDrawable(resources.getDrawable(R.drawable.user_head1));
		}
		if (item.pic_url != null) {
			loadFace(item.pic_url, holder.picImage);
		}
		holder.nicknameText.setText(item.nickname);
		holder.userIdText.setText(String.valueOf(item.cno)); 
			//显示等级
		try{
			// A grade of 0 or below sets no image; a failing lookup is logged with the drawable
			// name it tried.
			if(item.singerGrade>0)
			holder.gradeImage.setImageResource(resources.getIdentifier(prefix+item.singerGrade,"drawable",context.getPackageName()));
		}
		catch(Exception e)
		{
			ApiUtils.logWarn("异常地址"+prefix+item.singerGrade);
		}
		
		
		}
		else{
			
			Rank item = new Rank();
			
			item = ranks.get(position);
			holder.giftImage.setImageDrawable(resources.getDrawable(R.drawable.user_head1));//默认图片
			if(item.gift_id>0)
			{
				// The gift URL serves only as the cache key, so the gift picture appears only if a
				// file named by its md5 is already in /face/.
				loadFace(giftImageBaseUrl+item.gift_id+".jpg", holder.giftImage);
		    }
			GiftInfo gift=GiftInfoManager.getGift(item.gift_id);
			// When the gift id is unknown to GiftInfoManager the name text is left as it was.
			if(gift !=null)
			{
			holder.giftNameText.setText(gift.name);
			}
			// Count with the 个 suffix, e.g. 12 becomes 12个.
			holder.giftNumberText.setText(String.valueOf(item.num)+"个");
			holder.nicknameText.setText(item.nickname);
			//等级显示
			try{
				if(item.singerGrade>0)
				holder.giftGradeImage.setImageResource(resources.getIdentifier(prefix+item.singerGrade,"drawable",context.getPackageName()));
			     }
			catch(Exception e)
			{
				ApiUtils.logWarn("异常地址"+prefix+item.singerGrade);
			}
			
			
		}

		
		//加上事件监听
	    if(this.type !=3)
		{
		 //点击时打开该用户的名片
		convertView.setOnClickListener(new RankCardClickListener(this,ranks.get(position).sidx));
		}
		else 
		{
			//点击时打开收礼用户的名片
			convertView.setOnClickListener(new RankCardClickListener(this,ranks.get(position).toidx));
		}

		// By now the row's click listener targets the user of this position, sidx on user rows and
		// toidx on gift rows, replaced on every bind so recycled rows follow their new data.
		return convertView;
	}
}
