/*
 * Shows queued lucky-gift notices in a PopupWindow placed above a parent layout.
 * LUCKYGIFT_SHOW_TIPS events add RoomCounters to the queue, and the first one starts a display
 * cycle through handler message 1. Message 0, sent by hide, clears showing, the animations, the
 * image and the window, so the next enqueue can start a new cycle. BitmapLoader events store the
 * loaded path in imageUrl and post GiftBitmapRunnable to the image view. The constructor registers
 * both listeners, and release must be called to remove them.
 */
package vshow.view.room;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.util.LinkedList;

import vshow.account.BitmapLoader;
import vshow.entity.room.RoomCounters;
import vshow.events.BaseEvent;
import vshow.events.BitmapLoaderEvent;
import vshow.events.EventHandler;
import vshow.events.LuckyGiftEvent;
import vshow.util.AppUtil;

public final class LuckyGiftPopup implements EventHandler {
	private PopupWindow popup;
	Handler handler;
	LinkedList<RoomCounters> queue;
	String imageUrl;
	private RelativeLayout parent;
	Context context;
	private boolean showing = false;

	private float density;
	LinearLayout infoLayout;
	TextView numberText;
	TextView moneyText;
	ImageView giftImage;
	Animation fadeIn;
	Animation fadeOut;

	public LuckyGiftPopup(Context context, RelativeLayout parent) {
		this.parent = parent;
		this.context = context;
		// Assumes the context is an Activity. Any other Context makes this cast throw.
		density = AppUtil.getDisplayMetrics((Activity) context).density;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ApiUtils.scaleRound(240.0F, density),RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.alignWithParent = true;
		lp.bottomMargin = 5;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Overwrites the parent's layout params: 240 scaled by density wide, bottom-aligned,
		// centred, with a 5px bottom margin. The popup is later anchored to this parent.
		parent.setLayoutParams(lp);

		View popupView = LayoutInflater.from(context).inflate(R.layout.ac_room_luck_gift, null);
		popup = new PopupWindow(popupView, ApiUtils.scaleRound(240.0F, density),RelativeLayout.LayoutParams.WRAP_CONTENT, false);
		popup.setFocusable(false);
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		popup.setOutsideTouchable(true);
		infoLayout = (LinearLayout) popupView.findViewById(R.id.lk_info);
		numberText = (TextView) popupView.findViewById(R.id.lk_number);
		moneyText = (TextView) popupView.findViewById(R.id.lk_money);
		giftImage = (ImageView) popupView.findViewById(R.id.giftimg);
		// Handler(Callback) binds to the constructing thread's Looper, so the popup must be built
		// on a thread that has one, such as the UI thread.
		handler = new Handler(new LuckyGiftMessageForwarder(this));
		RoomController.instance.addListener("LUCKYGIFT_SHOW_TIPS", this);
		BitmapLoader.getInstance().addListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
	}

	/**
	 * Synchronized, so events from several threads cannot race on creating the queue or on the
	 * showing check. The queue is created lazily, and only the first item of a cycle calls show.
	 */
	private synchronized void enqueue(RoomCounters lk) {
		if (queue == null) {
			queue = new LinkedList<RoomCounters>();
		}
		queue.add(lk);
		if (!showing) {
			show();
		}
	}

	public final void show() {
		// Set before the message is sent, so any enqueue that arrives before message 0 resets it
		// only adds to the queue.
		showing = true;
		if(fadeIn == null){
			// The animations are built once per cycle and reused until message 0 sets them to
			// null. Fade-in goes from alpha 0.5 to 1 over 7000 ms, and fade-out from 1 to 0.5 over
			// 1000 ms.
			fadeIn = new AlphaAnimation(0.5f, 1.0f);
			fadeIn.setDuration(7000);
			fadeIn.setAnimationListener(new GiftAnimEndListener(this));
		}
		if(fadeOut == null){
			fadeOut = new AlphaAnimation(1.0f, 0.5f);
			fadeOut.setDuration(1000);
			fadeOut.setAnimationListener(new GiftHideAnimListener(this));
		}
		handler.sendEmptyMessage(1);
	}

	public final void setVisible(int sate) {
		if (sate == View.GONE) {
			popup.dismiss();
		} else if (sate == View.VISIBLE) {
			// The vertical offset is -82 * (2/3 of density). For density 1.5 that is -82 * 1.0 =
			// -82px, and for density 3 it is -164px. Values other than GONE and VISIBLE are
			// ignored.
			popup.showAsDropDown(parent, 0, (int) (-82*(density-density/3)));
		}
	}

	public final void animateViews(Animation anim) {
		giftImage.startAnimation(anim);
		infoLayout.startAnimation(anim);
		numberText.startAnimation(anim);
	}

	// 1：开始显示；0：显示结束并重置
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The start runnable is posted rather than run here, so it executes after the current
			// message finishes.
			handler.post(new GiftStartRunnable(this));
			break;
		case 0:
			showing = false;
			fadeIn = null;
			fadeOut = null;
			giftImage.setImageBitmap(null);
			setVisible(View.GONE);
			break;

		}
		return false;
	}
	public final void hide() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * The queue exists only from the first enqueue until release, so this must be called within
	 * that window.
	 */
	public final int pendingCount(){
		return queue.size();
	}
	/**
	 * The image bitmap is cleared before giftImage is set to null. The handler is kept, and
	 * messages sent after release would find these fields null.
	 */
	public final void release(){
		RoomController.instance.removeListener("LUCKYGIFT_SHOW_TIPS", this);
		BitmapLoader.getInstance().removeListener(BitmapLoaderEvent.GET_BITMAP_DATA, this);
		giftImage.setImageBitmap(null);
		queue = null;
		moneyText = null;
		numberText = null;
		infoLayout = null;
		giftImage = null;
		popup = null;
		fadeIn = null;
		fadeOut = null;
	}

	@Override
	public final void exEvent(BaseEvent e) {
		if (e.type == "LUCKYGIFT_SHOW_TIPS") {
			enqueue(((LuckyGiftEvent) e).luckyGift);
		}else if(e.type==BitmapLoaderEvent.GET_BITMAP_DATA){
			BitmapLoaderEvent event = (BitmapLoaderEvent) e;
			this.imageUrl=event.filePath;
			giftImage.post(new GiftBitmapRunnable(this));

		}
	}
}
