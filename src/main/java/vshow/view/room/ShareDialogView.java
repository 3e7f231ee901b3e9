/*
 * Builds a centred share dialog with a header, two share items and a cancel button, and shares the
 * room's live picture. The item listeners call share with the moments flag, and the cancel
 * listener hides the dialog. share looks the picture up through BitmapLoader. If the picture is
 * not ready, the dialog registers for GET_BITMAP_DATA, and exEvent finishes the share once a
 * matching file arrives, using the stored isMoments flag.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

import vshow.events.BaseEvent;
import vshow.events.BitmapLoaderEvent;
import vshow.events.EventHandler;
import vshow.account.BitmapLoader;
import vshow.share.WeChatShare;
import vshow.util.BitmapFileUtils;

public final class ShareDialogView extends RelativeLayout implements EventHandler
{
	private Bitmap qrBitmap = null;
	private String shareUrl = "http://webimg.example/201312/26/0422332837.jpg";
	/**
	 * Field order matters because buttonHeight is derived from dialogWidth. On a screen 1080 wide
	 * the width is 864 and buttonHeight is (int)125.28 = 125.
	 */
	private int dialogWidth = (int)(0.8D * RoomController.getScreenWidth());
	private int buttonHeight = (int)(0.145D * this.dialogWidth);
	private boolean isMoments;

	public ShareDialogView(Context context)
	{
		super(context);
		// The height is 73% of the width, 630 for a width of 864.
		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(this.dialogWidth, (int)(0.73D * this.dialogWidth));
		dialogParams.addRule(13);
		setLayoutParams(dialogParams);
		setBackgroundResource(2130837777);

		RelativeLayout headerLayout = new RelativeLayout(context);
		headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(this.dialogWidth, this.buttonHeight));
		headerLayout.setBackgroundResource(2130837776);
		addView(headerLayout);
		headerLayout.setGravity(17);
		headerLayout.setId(1);
		
		LinearLayout headerContent = new LinearLayout(context);
		RelativeLayout.LayoutParams headerContentParams = new RelativeLayout.LayoutParams(-2, -2);
		headerContentParams.addRule(13);
		headerContent.setLayoutParams(headerContentParams);
		headerLayout.addView(headerContent);
		ImageView shareIcon = new ImageView(context);
		shareIcon.setBackgroundResource(2130837571);
		headerContent.addView(shareIcon);
		TextView shareTitle = new TextView(context);
		shareTitle.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		shareTitle.setTextSize(14.0F);
		shareTitle.setText("分享给朋友");
		headerContent.addView(shareTitle);
		
		LinearLayout shareGrid = new LinearLayout(context);
		shareGrid.setLayoutParams(new RelativeLayout.LayoutParams(this.dialogWidth, -2));
		addView(shareGrid);
		LinearLayout wechatShare = createShareItem(2130837835, "微信");
		wechatShare.setOnClickListener(new WeChatShareListener(this));
		shareGrid.addView(wechatShare);
		LinearLayout momentsShare = createShareItem(2130837843, "朋友圈");
		momentsShare.setOnClickListener(new MomentsShareListener(this));
		shareGrid.addView(momentsShare);
		
		Button cancelButton = new Button(context);
		cancelButton.setBackgroundResource(2130837754);
		cancelButton.setText("取    消");
		cancelButton.setTextColor(Color.parseColor("#ffffff"));
		// The cancel button is 60% of the dialog width and pinned to the bottom centre.
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams((int)(0.6D * this.dialogWidth), this.buttonHeight);
		cancelParams.addRule(14);
		cancelParams.addRule(12);
		cancelParams.bottomMargin = ApiUtils.scaleRound(15.0F, RoomController.instance.metrics.scaledDensity);
		cancelButton.setLayoutParams(cancelParams);
		addView(cancelButton);
		cancelButton.setOnClickListener(new DismissClickListener(this));
	}

	/**
	 * Returns a vertical, centred item with the icon above the label; callers attach the click
	 * listener and add the item to the grid.
	 */
	private LinearLayout createShareItem(int iconRes, String label)
	{
		LinearLayout itemLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
		itemParams.leftMargin = ApiUtils.scaleRound(15.0F, RoomController.instance.metrics.scaledDensity);
		// shareGrid has no placement rule and starts at the dialog's top, so this margin adds
		// buttonHeight to push the items below the header.
		itemParams.topMargin = this.buttonHeight + ApiUtils.scaleRound(15.0F, RoomController.instance.metrics.scaledDensity);
		itemLayout.setLayoutParams(itemParams);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setGravity(17);
		ImageView itemIcon = new ImageView(getContext());
		itemIcon.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		itemIcon.setBackgroundResource(iconRes);
		itemLayout.addView(itemIcon);
		TextView itemLabel = new TextView(getContext());
		itemLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		itemLabel.setGravity(17);
		itemLabel.setTextColor(Color.parseColor("#5f5f5f"));
		itemLabel.setTextSize(14.0F);
		itemLabel.setText(label);
		itemLayout.addView(itemLabel);
		return itemLayout;
	}

	final void share(boolean isMoments)
	{
		// shareUrl is replaced by the room's live picture address so exEvent can match loader
		// events against it.
		this.shareUrl = RoomController.instance.room.livePicUrl.toString();
		this.isMoments = isMoments;
		this.qrBitmap = BitmapLoader.getInstance().getBitmap(getContext(), this.shareUrl, "/picture/");
		// A null bitmap means the picture is not loaded yet, and the share then happens later in
		// exEvent.
		if (this.qrBitmap == null)
			BitmapLoader.getInstance().addListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
		else
			WeChatShare.share(getContext(), RoomController.instance.room.roomName + "正在示例直播间真人直播秀，一起来围观，一饱眼福吧！\n（直播来自示例直播间）", this.qrBitmap, isMoments);
		// The dialog hides right away, before any deferred share completes.
		setVisibility(View.GONE);
	}

	public final void exEvent(BaseEvent baseEvent)
	{
		// Every event delivered here is cast to BitmapLoaderEvent, and any key that contains
		// shareUrl counts as a match.
		BitmapLoaderEvent bitmapLoaderEvent = (BitmapLoaderEvent)baseEvent;
		if (bitmapLoaderEvent.key.indexOf(this.shareUrl) >= 0)
		{
			this.qrBitmap = BitmapFileUtils.decodeFile(bitmapLoaderEvent.filePath);
			if (this.qrBitmap != null)
				WeChatShare.share(getContext(), RoomController.instance.room.roomName + "正在示例直播间真人直播秀，一起来围观，一饱眼福吧！\n（直播来自示例直播间）", this.qrBitmap, this.isMoments);
		}
	}

	public final boolean onTouchEvent(MotionEvent motionEvent)
	{
		// Consuming every touch keeps taps on the dialog from reaching the views behind it.
		return true;
	}
}
