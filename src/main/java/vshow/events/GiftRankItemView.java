/*
 * Builds one row of a gift ranking list: a numbered badge on the left, then the gift picture with
 * the gift name, rank and received count beside it. Sizes are scaled by the room's scaledDensity
 * before layout. If BitmapLoader has no cached picture, the row registers for GET_BITMAP_DATA. On
 * a matching event it schedules an ImageRefreshTask that decodes the file and shows it, then
 * unregisters.
 */
package vshow.events;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

import vshow.entity.room.RoomerGiftRank;
import vshow.account.BitmapLoader;
import vshow.util.BitmapFileUtils;
import vshow.view.room.RoomController;
import vshow.view.widget.RankBadgeView;

public final class GiftRankItemView extends LinearLayout implements EventHandler 
{
	// item 高度
	private int itemSize = 70;
	// 图标大小
	private int rankBadgeSize = 14;
	// 图片大小
	private int picSize = 50;
	//-------------------------------------------------------------
	// 图片控件
	private ImageView picView;
	// 图片的地址
	private String picUrl;
	// 图片
	private Bitmap picBitmap;
	// 图片文件路径
	private String picPath = null;
	//-------------------------------------------------------------
	public GiftRankItemView(Context context,RoomerGiftRank rank,int index) 
	{
		super(context);
		
		// 计算所有长度相关常量
		itemSize = ApiUtils.scaleRound(itemSize, RoomController.instance.metrics.scaledDensity);
		rankBadgeSize = ApiUtils.scaleRound(rankBadgeSize, RoomController.instance.metrics.scaledDensity);
		picSize = ApiUtils.scaleRound(picSize, RoomController.instance.metrics.scaledDensity);
		
		LayoutParams lp = new LayoutParams(RoomController.getScreenWidth(),itemSize);
		
		this.setLayoutParams(lp);
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		//---------------------------------------------------
		//最左侧Rank图标布局
		RelativeLayout rankLayout = new RelativeLayout( context );
		LayoutParams llp = new LayoutParams(itemSize, itemSize);
		rankLayout.setLayoutParams(llp);
		RankBadgeView rankBadge;
		// Ranks 1 to 3, and any index below 1, get one badge color; all others get the grey one.
		if(index <= 3)
		{
			rankBadge = new RankBadgeView(context,rankBadgeSize,"#84c2c9");
		}
		else
		{
			rankBadge = new RankBadgeView(context,rankBadgeSize,"#a3a3a3");
		}
		// rank 样式
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(rankBadgeSize<<1, rankBadgeSize<<1);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rankBadge.setLayoutParams(rlp);
		rankBadge.invalidate();
		// 名次
		TextView rankIndex = new TextView(context);
		rankIndex.setTextColor(Color.WHITE);
		rankIndex.setTextSize(14.0f);
		rankIndex.setGravity(Gravity.CENTER);
		rankIndex.setLayoutParams(rlp);
		rankIndex.setText(""+index);
		//添加包含
		rankLayout.addView(rankBadge);
		rankLayout.addView(rankIndex);
		this.addView(rankLayout);
		//-----------------------------------------------------------
		RelativeLayout contentLayout = new RelativeLayout(context);
		// 设置大小
		rlp = new RelativeLayout.LayoutParams(RoomController.getScreenWidth()-this.itemSize,this.itemSize);
		
		contentLayout.setLayoutParams(rlp);
		
		this.addView(contentLayout);
		
		// Ids give the RelativeLayout rules something to refer to; the text views below align
		// against picView's id.
		contentLayout.setId(100);
		// 填充控件
		// 图标
		picView = new ImageView(context);
		
		rlp = new RelativeLayout.LayoutParams(picSize,picSize);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.leftMargin = rankBadgeSize;
		picView.setLayoutParams(rlp);
		picView.setId(1);
		// 装入图片
		picBitmap = BitmapLoader.getInstance().getBitmap(context,rank.pic_url,"/gift/");
		// picUrl must be set before the listener is added, since exEvent matches incoming keys
		// against it.
		picUrl = rank.pic_url;
		if(picBitmap!=null)
		{
			refreshPic();
		}
		else
		{
			// 监听bitmapLoader
			BitmapLoader.getInstance().addListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
		}
		// 文字
		int textView_width = RoomController.getScreenWidth() - this.itemSize - rankBadgeSize - picSize - rankBadgeSize;
		
		TextView textView = new TextView(context);
		TextView textView2 = new TextView(context);
		
		// A height of -1 is MATCH_PARENT; this view aligns to the picture's top and the next one
		// to its bottom.
		rlp = new RelativeLayout.LayoutParams(textView_width,-1);
		rlp.addRule(RelativeLayout.ALIGN_TOP,picView.getId());
		rlp.addRule(RelativeLayout.RIGHT_OF,picView.getId());
		rlp.leftMargin = rankBadgeSize;
		textView.setSingleLine(true);
		textView.setTextColor( Color.parseColor( "#5f5f5f" ) );
		textView.setTextSize( 12.0f );
		textView.setGravity(Gravity.TOP);
		textView.setText(rank.gift_name+"    第"+rank.ranknum+"名");
		textView.setLayoutParams(rlp);
		
		
		rlp = new RelativeLayout.LayoutParams(textView_width,-1);
		rlp.addRule(RelativeLayout.ALIGN_BOTTOM,picView.getId());
		rlp.addRule(RelativeLayout.RIGHT_OF,picView.getId());
		rlp.leftMargin = rankBadgeSize;
		textView2.setSingleLine(true);
		textView2.setTextColor(Color.parseColor( "#5f5f5f" ));
		textView2.setTextSize(12.0f);
		textView2.setGravity(Gravity.BOTTOM);
		textView2.setText("收到"+rank.sumnum+"个");
		textView2.setLayoutParams(rlp);
		
		// 添加进内容层
		contentLayout.addView(picView);
		contentLayout.addView(textView);
		contentLayout.addView(textView2);
	}
	
	// 图片加载完成后刷新显示
	final void refreshPic()
	{
		// A path from a loader event takes precedence over the bitmap found at construction.
		if(picPath!=null)
			picBitmap = BitmapFileUtils.decodeFile(picPath);
		
		if(picBitmap!=null)
		{
			picBitmap = Bitmap.createScaledBitmap(picBitmap, picSize, picSize, true);
			picView.setImageBitmap(picBitmap);
			this.postInvalidate();
		}
	}
	
	@Override
	public final void exEvent(BaseEvent e) 
	{
		BitmapLoaderEvent event = (BitmapLoaderEvent)e;
		// Any loader event whose key contains this URL counts as a match; the cast assumes only
		// BitmapLoaderEvents arrive here.
		if(event.key.indexOf(this.picUrl)>=0)
		{
			picPath = event.filePath;
			
			// The refresh runs on the UI thread after 500 ms; unregistering right after makes the
			// first match the only one handled.
			this.postDelayed(new ImageRefreshTask(this), 500);
			
			BitmapLoader.getInstance().removeListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
		}
	}
}
