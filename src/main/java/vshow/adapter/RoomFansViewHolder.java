package vshow.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 直播间内粉丝列表项数据结构。
 */
final class RoomFansViewHolder {
	
	/** 直播间内粉丝列表项 */

	ImageView rankImage,  //名次图片视图
				  picImage,	  //头像图片视图
				  levelImage; //等级显示视图
	
	TextView      nameText, //用户名字视图
					      donationText; //赠送总量文字视图
	/**
	 * Filled from sumdounum in half-star steps.
	 */
	RatingBar 	  ratingBar;//星级评定
	
		
}
