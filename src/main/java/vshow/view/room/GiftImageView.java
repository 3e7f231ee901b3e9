/*
 * Shows a gift image looked up by gift id through BitmapLoader. The id constructor listens for
 * bitmap-loaded events and tries getBitmap at once. When an event's key contains the id, the file
 * path is stored and refreshBitmap runs 500 ms later. refreshBitmap decodes the file, shows it and
 * stops listening. The context-only constructor sets no id and never listens.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import vshow.account.BitmapLoader;
import vshow.events.BaseEvent;
import vshow.events.BitmapLoaderEvent;
import vshow.events.EventHandler;
import vshow.util.BitmapFileUtils;

/**
 * 礼物图像视图
 */
public final class GiftImageView extends ImageView implements EventHandler {
	
	/** 礼物图像数据 */
	private Bitmap bitmap = null;
	
	/** 已加载完成的图像文件路径 */
	private String pendingPath = null;
	
	/** 礼物编号, 用于匹配受理的图像请求 */
	private String giftId;
	
	/**
	 * 构造函数
	 * @param context - 上下文对象
	 */
	public GiftImageView(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context - 上下文对象
	 * @param id - 礼物编号
	 */
	public GiftImageView(Context context, String id) {
		super(context);
		giftId = id;
		BitmapLoader.getInstance().addListener(
				BitmapLoaderEvent.GET_BITMAP_DATA, this);
		bitmap = BitmapLoader.getInstance().getBitmap(context, id,
				"/gift/");
		refreshBitmap();
	}
	
	/**
	 * 刷新图像, 显示成功后不再监听加载事件
	 */
	final void refreshBitmap() {
		// A pending path takes precedence over the bitmap fetched in the constructor.
		if(pendingPath != null) {
			bitmap = BitmapFileUtils.decodeFile(pendingPath);
		}
		if(bitmap != null) {
			setImageBitmap(bitmap);
			BitmapLoader.getInstance().removeListener(
					BitmapLoaderEvent.GET_BITMAP_DATA, this);
		}
	}
	
	/**
	 * 清除内部对象
	 */
	public final void release() {
		BitmapLoader.getInstance().removeListener(
				BitmapLoaderEvent.GET_BITMAP_DATA, this);
		this.setImageBitmap(null);
		bitmap = null;
    }

	@Override
	public final void exEvent(BaseEvent event) {
		if(event.type == BitmapLoaderEvent.GET_BITMAP_DATA) {
			BitmapLoaderEvent view = (BitmapLoaderEvent)event;
			// Matching is by substring, so any key that contains the gift id triggers a refresh.
			if(view.key.indexOf(giftId) >= 0) {
				pendingPath = view.filePath;
				postDelayed(new GiftImageRefresher(this), 500);
			}
		}
	}
}
