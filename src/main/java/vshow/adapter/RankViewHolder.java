package vshow.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 排行榜列表项数据结构。
 */
final class RankViewHolder {
	
	/** 用户信息列表项 */

	ImageView numberImage, //名次图片视图
				  picImage,	 //头像图片视图
				  gradeImage; //等级显示视图
	TextView  nicknameText,  //用户名字视图
				    userIdText;	//用户ID
	/** 礼物列表项 */
	ImageView giftImage;	//礼物图片视图
	/**
	 * Gift fields are filled only for type 3 rows, user fields only for the others; nicknameText
	 * is used by both.
	 */
	TextView giftNameText; //礼物名字视图
	TextView giftNumberText;//礼物数字
	ImageView  giftGradeImage; //等级显示
	
	
}
