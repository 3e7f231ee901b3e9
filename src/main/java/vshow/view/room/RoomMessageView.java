/*
 * Room chat area: a RichTextView (messageList) inside a ScrollView. Each show method has
 * ChatTextLayout lay out one kind of message at screen width and appends the resulting lines. The
 * view listens for RICH_TEXT_CHANGE; on each change it resizes messageList to its content height
 * and, unless autoScrollPaused is set, posts ScrollToBottomTask. ScrollTouchListener sets
 * autoScrollPaused while the list is touched, and ScrollResumeHandler clears it one second after
 * release. The constructor needs RoomController.instance. After destroy, textBuilder is null, so
 * the guarded appenders do nothing.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import vshow.adapter.ChatTextLayout;
import vshow.config.RichTextView;
import vshow.entity.FaceEmoticon;
import vshow.entity.room.RoomMessage;
import vshow.entity.room.RoomPlayer;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.RichText3Event;
import vshow.task.ActivityFaceLoader;

public final class RoomMessageView extends RelativeLayout implements EventHandler {
	/**
	 * Doubles as the alive flag: the show methods check it, and destroy clears it.
	 */
	private ChatTextLayout textBuilder = null;
	/**
	 * Last offset ScrollToBottomTask scrolled to. It keeps its old value when the content fits
	 * without scrolling.
	 */
	public int					scrollOffset;
	RichTextView				messageList;
	/**
	 * True while the user is touching the list or within a second of lifting the finger. While it
	 * is set, new text does not pull the list to the bottom.
	 */
	boolean						autoScrollPaused = false;
	public ScrollView			scrollView;
	/**
	 * Content height minus view height, never below 0, recomputed on each text change.
	 */
	private int					scrollDelta = 0;
	private String				notice = null;
	private Runnable			scrollTask;
	private LinearLayout		contentLayout;
	private android.widget.LinearLayout.LayoutParams contentParams;
	/**
	 * The height passed to the constructor, used as the visible height in exEvent.
	 */
	private int					viewHeight;
	
	public RoomMessageView(Context context, int i, Bitmap bitmap, Canvas canvas) {
		super(context);
		this.scrollTask = new ScrollToBottomTask(this);
		this.setLayoutParams(new RelativeLayout.LayoutParams(RoomController.getScreenWidth(), i));
		this.viewHeight = i;
		this.messageList = new RichTextView(context, i, bitmap, canvas);
		this.textBuilder = new ChatTextLayout(this.getResources(), this.getContext());
		if (this.notice != null)
			this.messageList.setLines(this.textBuilder.layoutText((new StringBuilder("\u3010\u516c\u544a\u3011\uff1a")).append(this.notice.replaceAll("\n", "")).toString(), RoomController.getScreenWidth()));
		this.scrollView = new NoFlingScrollView(context);
		this.scrollView.setOnTouchListener(new ScrollTouchListener(this));
		this.scrollView.setLayoutParams((new android.widget.RelativeLayout.LayoutParams(RoomController.getScreenWidth(), i)));
		this.scrollView.setFadingEdgeLength(0);
		this.contentLayout = new LinearLayout(context);
		// -2 is WRAP_CONTENT. The 10 px top and 5 px left margins are raw pixels, not scaled.
		this.contentParams = new android.widget.LinearLayout.LayoutParams(RoomController.getScreenWidth(), -2);
		this.contentParams.topMargin = 10;
		this.contentParams.leftMargin = 5;
		this.contentLayout.setLayoutParams(this.contentParams);
		this.scrollView.addView(this.contentLayout);
		// contentParams is one object shared by contentLayout and messageList, so changing its
		// height here and in exEvent changes the params of both.
		this.contentParams.height = i;
		this.messageList.setLayoutParams(this.contentParams);
		this.contentLayout.addView(this.messageList);
		// fillViewport stretches the content to at least the viewport height, even when there are
		// few lines.
		this.scrollView.setFillViewport(true);
		this.addView(this.scrollView);
		// Registers this view for RICH_TEXT_CHANGE, which exEvent handles.
		RoomController.instance.addListener(RichText3Event.RICH_TEXT_CHANGE, this);
	}

    public final void destroy() {
    	if (this.textBuilder != null)
    		this.textBuilder = null;
    	// Recycles messageList, whose constructor received the shared bitmap and canvas.
    	this.messageList.recycle();
    }
    
    /**
     * Stores the notice and, when it can, lays it out after a fixed prefix with every newline
     * removed, so "a\nb" becomes "ab". It uses setLines, not appendLines. With a null notice, a
     * null instance or after destroy, the text is only stored.
     */
    public final void setNotice(String str) {
    	this.notice = str;
    	if (RoomController.instance != null && this.textBuilder != null && this.notice!=null)
    		this.messageList.setLines(this.textBuilder.layoutText((new StringBuilder("\u3010\u516c\u544a\u3011\uff1a")).append(this.notice.replaceAll("\n", "")).toString(), RoomController.getScreenWidth()));
    }
    
    /**
     * The int is passed as the last argument of layoutTextWithPrefix. The call does nothing after
     * destroy or while RoomController.instance is null.
     */
    public final void showTextMessage(String str, int i) {
    	if (this.textBuilder != null) {
	    	if (RoomController.instance != null)
	    		this.messageList.appendLines(this.textBuilder.layoutTextWithPrefix(str, RoomController.getScreenWidth(), i));
    	}
    }

	/**
	 * Adds up to two lines for a player who has entered.
	 */
	public final void showUserMessage(RoomPlayer roomplayer) {
		boolean flag = false;
		// The entry line needs state above 0 or rank above 9, plus canEnter, and neither state 90
		// nor state 100. For example, state 0 with rank 10 qualifies, but state 0 with rank 9 does
		// not.
		if ((roomplayer.state > 0 || roomplayer.rank > 9) && roomplayer.canEnter() && !roomplayer.isState90() && !roomplayer.isState100())
			flag = true;
		if (flag && !roomplayer.isHidden)
			this.messageList.appendLines(this.textBuilder.layoutEnterRoomMessage(roomplayer, RoomController.getScreenWidth(), roomplayer.rights));
		// The effect line depends only on canEnter and on ActivityFaceLoader having a face for the
		// userId. Hidden players and players who fail the entry test can still get it.
		if (roomplayer.canEnter()) {
			FaceEmoticon faceemoticon = ActivityFaceLoader.getFace(roomplayer.userId);
			if (faceemoticon != null)
				this.messageList.appendLines(this.textBuilder.layoutEffectMessage(roomplayer, faceemoticon, RoomController.getScreenWidth(), roomplayer.rights));
		}
	}

	/**
	 * Each of these appenders does nothing once destroy cleared textBuilder or while
	 * RoomController.instance is null. The trailing int is passed as the layout's last argument.
	 */
	public final void showUserGiftMessage(RoomPlayer roomplayer, int i) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutJoinRoomMessage(roomplayer, RoomController.getScreenWidth(), i));
	}

	public final void showUserMessageWithText(RoomPlayer roomplayer, int i, String s, int j) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutCoinRewardMessage(roomplayer, i, s, RoomController.getScreenWidth(), j));
	}

	public final void showUserPairMessage(RoomPlayer roomplayer, String s, String s1, int i) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutLuckyMessage(roomplayer, s, s1, RoomController.getScreenWidth(), i));
	}

	public final void showUserTextMessage(RoomPlayer roomplayer, String s, int i) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutSpeechMessage(roomplayer, s, RoomController.getScreenWidth(), i));
	}

	public final void showUserPairTextMessage(RoomPlayer roomplayer, RoomPlayer roomplayer1, String s, int i, boolean flag) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutWhisperMessage(roomplayer, roomplayer1, s, RoomController.getScreenWidth(), i, flag));
	}

	public final void showUserPairGiftMessage(RoomPlayer roomplayer, RoomPlayer roomplayer1, int i, int j) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutAdminActionMessage(roomplayer, roomplayer1, i, RoomController.getScreenWidth(), j));
	}

	public final void showUserPairCountMessage(RoomPlayer roomplayer, RoomPlayer roomplayer1, int i, int j, int k) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutGiftMessage(roomplayer, roomplayer1, i, j, RoomController.getScreenWidth(), k));
	}

	public final void showGiftInfoMessage(RoomMessage roomInfo) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutUserMessage(roomInfo, RoomController.getScreenWidth()));
	}

	public final void showUserGiftNameMessage(RoomPlayer roomplayer, int i, String s, int j) {
		if (this.textBuilder != null && RoomController.instance != null)
			this.messageList.appendLines(this.textBuilder.layoutRoomEffectMessage(roomplayer, i, s, RoomController.getScreenWidth(), j));
	}

	@Override
	public final void exEvent(BaseEvent baseevent) {
		// Runs on every text change. For example, contentHeight 1500 with viewHeight 600 gives
		// scrollDelta 900, while contentHeight 400 gives -200, which is clamped to 0.
		if (baseevent.type == RichText3Event.RICH_TEXT_CHANGE) {
			this.contentParams.height = this.messageList.contentHeight;
			this.scrollDelta = this.messageList.contentHeight-this.viewHeight;
			if (this.scrollDelta < 0)
				this.scrollDelta = 0;
			// Setting the params again is what makes messageList take its new height. The shared
			// object has already been changed above.
			this.messageList.setLayoutParams(this.contentParams);
			// The scroll is posted to the view's queue rather than done here. While
			// autoScrollPaused is true, no scroll is queued.
			if (!this.autoScrollPaused)
				this.post(this.scrollTask);
		}
	}
	
	@Override
	public final void setVisibility(int visibility) {
		// Redrawing is enabled only for VISIBLE. INVISIBLE and GONE both turn it off.
		super.setVisibility(visibility);
		if (visibility == VISIBLE)
			this.messageList.setRedrawEnabled(true);
		else
			this.messageList.setRedrawEnabled(false);
	}
}
