/*
 * Builds and coordinates the live-room screen. At the top is a 4:3 video area holding the player,
 * the big-VIP button and the lucky-gift popup; a tab bar sits below it and a chat panel fills the
 * remaining height, with overlay controls on top. The listeners and runnables in this package read
 * and change its package-private fields directly. The constructor subscribes to room and UI events
 * on the controller and exEvent answers them; release must be called to unsubscribe and free the
 * children. The notice bar, rank banner, share panel and guide hint are created lazily, on first
 * need.
 */
package vshow.view.room;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.RoomEvent;
import vshow.events.UIEvent;
import vshow.media.PlayerView;

/**
 * RoomView
 * 
 */
public final class RoomView extends RelativeLayout implements EventHandler
{
    //消息条 容器
    public NoticeBar                      guideView       = null;
    /**
     * Stays null until the menu button is first tapped; ListToggleClickListener creates it.
     */
    RankBanner                       userListView    = null;
    //房间底部工具条
    public GiftBannerView                   bottomBar       = null;
    /**
     * Stays null until the first SHOW_SHARE event.
     */
    ShareDialogView               settingsPanel   = null;
    
    /**
     * Set by InitRunnable from the stored per-version flag, defaulting to true.
     */
    boolean                       showGuide       = true;
    /**
     * InitRunnable appends the app version name to this prefix to form guideKey.
     */
    String                        guideKeyPrefix  = "SHOW_ROOM_GUIDE_KEY";
    String                        guideKey;
    /**
     * Stays null until InitRunnable runs after GET_ROOM_BASE_INFO; saveGuideFlag needs it set.
     */
    SharedPreferences             prefs           = null;
    /**
     * Created only when showGuide is true; SHOW_ROOM_GUIDE does nothing while this is null.
     */
    FloatToggleView               guideHint       = null; 
    
    /**
     * release sets this to null.
     */
    public RoomController                   controller;
    
    //播放器...
    private PlayerView                     player;
    private LuckyGiftPopup                 overlayView;
    
    //关闭按钮
    ImageView                     closeButton;
    //进入列表按钮
    ImageView                     menuButton;
    //大V
    private ImageView             bigVipButton;
    private RoomTabBar                   headerView;
    //聊天区域
    private ChatPanel                       sideView;
    public  AnimatedChatInputBar                chatView;
    /**
     * Covers the screen until InitRunnable removes it.
     */
    LoadingOverlayView                     loadingView;

    public RoomView(Context context, RoomController controller)
    {
        super(context);
        //载入敏感词扫描器
        vshow.entity.room.SensitiveWordFilter.loadFilterWords(context);

        // 控制器
        this.controller = controller;

        this.setBackgroundColor(Color.WHITE);
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 视频
        RelativeLayout area = new RelativeLayout(context);
        // The video area is the screen width by three quarters of it (4:3), e.g. 720 × 540.
        area.setLayoutParams(new RelativeLayout.LayoutParams(
                RoomController.getScreenWidth(),
               (RoomController.getScreenWidth() * 3 / 4)));
        this.addView(area);

        player = new PlayerView(context, controller);
        // Ids 1 and 2 let RelativeLayout place the tab bar BELOW the video area and the chat panel
        // BELOW the tab bar.
        area.setId(1);
        area.addView(player);
        area.setOnClickListener(new LayoutClickListener(this));

        bottomBar = new GiftBannerView(context, controller);
        this.addView(bottomBar);

        closeButton = new ImageView(context);
        closeButton.setBackgroundResource(2130837760);
        LayoutParams rlp1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp1.alignWithParent = true;
        rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(rlp1);
        closeButton.setOnClickListener(new CloseClickListener(this));
        this.addView(closeButton);
        // The close and menu buttons start hidden. The close button appears on a video tap, and
        // the menu button appears once ROOM_HAS_GIFTSTAR arrives.
        closeButton.setVisibility(View.INVISIBLE);

        this.bigVipButton = new ImageView(context);
        this.bigVipButton.setBackgroundResource(2130837831);
        LayoutParams rlp2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp2.alignWithParent = true;
        rlp2.rightMargin = 5;
        rlp2.bottomMargin = 5;
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bigVipButton.setLayoutParams(rlp2);
        this.bigVipButton.setOnClickListener(new BigVipClickListener());
        area.addView(this.bigVipButton);

        menuButton = new ImageView(context);
        menuButton.setBackgroundResource(2130837581);
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rlp.alignWithParent = true;
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuButton.setLayoutParams(rlp);
        menuButton.setOnClickListener(new ListToggleClickListener(this));
        this.addView(menuButton);
        menuButton.setVisibility(View.INVISIBLE);

        // 标签
        headerView = new RoomTabBar(context, controller);
        if (headerView != null)
        {
            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, headerView.tabHeight);
            vlp.addRule(RelativeLayout.BELOW, area.getId());
            headerView.setLayoutParams(vlp);
            headerView.setId(2);
            this.addView(headerView);
        }

        // 视频下面区域
        sideView = new ChatPanel(context, controller,
                (RoomController.getScreenHeight() - (RoomController
                        .getScreenWidth() * 3 / 4) - headerView.tabHeight));
        // Uses the same remaining height passed to ChatPanel: screen height minus the video area
        // minus the tab height, e.g. 1280 - 540 - 80 = 660.
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                RoomController.getScreenWidth(),
                (RoomController.getScreenHeight()
                        - (RoomController.getScreenWidth() * 3 / 4) -
                        headerView.tabHeight));
        vlp.addRule(RelativeLayout.BELOW, headerView.getId());
        sideView.setLayoutParams(vlp);
        this.addView(sideView);

        chatView = new AnimatedChatInputBar(context, controller);
        this.addView(chatView);

        // Added after the other children so it is drawn over them until InitRunnable removes it.
        loadingView = new LoadingOverlayView(context);
        this.addView(loadingView);

        // A container inside the video area that the lucky-gift popup draws into.
        RelativeLayout rlpopup = new RelativeLayout(context);
        area.addView(rlpopup);
        overlayView = new LuckyGiftPopup(context, rlpopup);

        // Touches that reach this view close the share panel and the rank banner.
        this.setOnTouchListener(new TouchHideListener(this));

        // Each subscription here has a matching removeListener in release, and the two lists must
        // stay in step. ROOM_HAS_GIFTSTAR goes through the passed controller; all the others go
        // through RoomController.instance.
        controller.addListener(RoomEvent.ROOM_HAS_GIFTSTAR, this);
        RoomController.instance.addListener(RoomEvent.GET_ROOM_BASE_INFO, this);
        RoomController.instance.addListener(UIEvent.TAB_CLICK, this);
        RoomController.instance.addListener(UIEvent.VIDEO_CLICK, this);
        RoomController.instance.addListener(UIEvent.CHAT_CLICK, this);
        RoomController.instance.addListener(UIEvent.SHOW_SHARE, this);
        RoomController.instance.addListener(UIEvent.HIDE_ROOM_GUIDE, this);
        RoomController.instance.addListener(UIEvent.HIDE_ROOM_GUIDE_01, this);
        RoomController.instance.addListener(UIEvent.SHOW_ROOM_GUIDE, this);
    }

    /**
     * 加载消息条
     */
    final void ensureGuideView(boolean visible)
    {
        // 显示公告
        if (guideView == null)
        {
            // Builds the notice bar at most once. On an exception, guideView stays null, so a
            // later call tries again.
            try
            {
                if (RoomController.instance.room.roomName != "")
                {

                    guideView = new NoticeBar(this.getContext(), RoomController.instance.room.roomName, RoomController.instance.room.anchorId);
                    this.addView(guideView);
                    // InitRunnable passes false so the bar starts hidden; a video tap passes true.
                    if (!visible)
                    {
                        guideView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 保存 引导浮动标签的显示标记
     */
    private void saveGuideFlag()
    {
        // Stores false under the per-version key so InitRunnable skips the guide on later runs of
        // this version. commit writes synchronously, and prefs must already be set.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(guideKey, false);
        editor.commit();
    }

    /**
     * 隐藏设置面板
     */
    public final boolean hideSettingsPanel()
    {
        // Returns true only when a visible panel was actually hidden.
        boolean ret = false;
        if (this.settingsPanel != null
                && this.settingsPanel.getVisibility() == View.VISIBLE)
        {
            this.settingsPanel.setVisibility(View.INVISIBLE);
            ret = true;
        }
        return ret;
    }

    /**
     * 释放控件
     */
    public final void release()
    {
        // Unsubscribes first so that no event handler runs against children being released below.
        // This list must mirror the constructor's.
        controller.removeListener(RoomEvent.ROOM_HAS_GIFTSTAR, this);
        RoomController.instance.removeListener(RoomEvent.GET_ROOM_BASE_INFO, this);
        RoomController.instance.removeListener(UIEvent.TAB_CLICK, this);
        RoomController.instance.removeListener(UIEvent.VIDEO_CLICK, this);
        RoomController.instance.removeListener(UIEvent.CHAT_CLICK, this);
        RoomController.instance.removeListener(UIEvent.SHOW_SHARE, this);
        RoomController.instance.removeListener(UIEvent.HIDE_ROOM_GUIDE, this);
        RoomController.instance.removeListener(UIEvent.HIDE_ROOM_GUIDE_01, this);
        RoomController.instance.removeListener(UIEvent.SHOW_ROOM_GUIDE, this);

        if (this.bottomBar != null)
        {
            this.bottomBar.release();
        }
        this.bottomBar = null;

        if (this.player != null)
        {
            this.player.release();
        }
        this.player = null;

        if (this.chatView != null)
        {
            this.chatView.release();
        }

        if (this.headerView != null)
        {
            this.headerView.release();
        }

        if (this.sideView != null)
        {
            this.sideView.release();
        }

        this.sideView = null;
        this.headerView = null; 

        this.chatView = null;
        
        if (this.guideView != null)
        {
            this.guideView.release();
        }
        guideView = null;
        loadingView = null;

        if (this.userListView != null)
        {
            this.userListView.release();
        }
        this.userListView = null;

        controller = null;
        
        if(this.overlayView != null)
        {
            this.overlayView.release();
        }
        
        // All children are detached last, after each one's release has been called.
        this.removeAllViews();
    }

    @Override
    public final void exEvent(BaseEvent event)
    {
        // Types are matched with ==, so dispatchers must pass these same constant objects.
        // CHAT_CLICK leaves the controls state opened by a video tap and shows the gift bar in
        // every case.
        if (event.type == vshow.events.UIEvent.CHAT_CLICK)
        {
            if (closeButton.getVisibility() == View.VISIBLE)
            {
                closeButton.setVisibility(View.INVISIBLE);
                if (guideView != null)
                {
                    guideView.setVisibility(View.INVISIBLE);
                     chatView.setVisibility(View.VISIBLE);
                }
            }
			bottomBar.setVisibility(View.VISIBLE);
        }
		
		// Does the same as CHAT_CLICK and also closes the share panel and the rank banner.
		if (event.type == vshow.events.UIEvent.TAB_CLICK)
		{
            if (closeButton.getVisibility() == View.VISIBLE)
            {
                closeButton.setVisibility(View.INVISIBLE);
                if (guideView != null)
                {
                    guideView.setVisibility(View.INVISIBLE);
                     chatView.setVisibility(View.VISIBLE);
                }
            }

			if (settingsPanel != null && settingsPanel.getVisibility() == View.VISIBLE)
			{
				settingsPanel.setVisibility(View.GONE);
			}
			
			if(null != userListView)
			{
				userListView.setVisibility(View.INVISIBLE);
			}
			bottomBar.setVisibility(View.VISIBLE);

		}

		// post queues the change on the UI thread's message queue instead of running it inside
		// dispatch.
		if (event.type == vshow.events.RoomEvent.ROOM_HAS_GIFTSTAR)
        {
            this.post(new ShowViewRunnable(this));
        }

        // The runnable sets prefs and guideHint, which the guide events below depend on.
        if (event.type == vshow.events.RoomEvent.GET_ROOM_BASE_INFO)
        {
            this.post(new InitRunnable(this));
        }
		
        // The first request creates and adds the share panel and later ones reshow it; the input
        // bar's keyboard state is reset each time.
        if (event.type == vshow.events.UIEvent.SHOW_SHARE)
        {
            if (this.settingsPanel == null)
            {
                this.settingsPanel = new ShareDialogView(getContext());
                this.addView(this.settingsPanel);
            }
            else
            {
                this.settingsPanel.setVisibility(View.VISIBLE);
            }
            
            chatView.resetKeyboardState();
   
        }

        // Acts only after InitRunnable has set prefs and created a hint; it removes the hint,
        // marks the guide as not shown and saves the flag.
        if (event.type == vshow.events.UIEvent.HIDE_ROOM_GUIDE)
        {
            if (this.prefs != null && this.guideHint != null)
            {
                removeView(this.guideHint);
                RoomController.instance.room.guideShown = false;
                this.saveGuideFlag();
            }
        }
        // Only saves the flag; the hint stays on screen.
        if (event.type == vshow.events.UIEvent.HIDE_ROOM_GUIDE_01)
        {
            this.saveGuideFlag();
        }

        //显示房间介绍气泡...
        if (event.type == vshow.events.UIEvent.SHOW_ROOM_GUIDE
            && this.guideHint != null)
        {
            // Shows the hint only when chat messages are visible and neither the face panel nor
            // the notice bar is showing. Otherwise it re-dispatches SHOW_ROOM_GUIDE after 1000 ms,
            // repeating until this holds. guideView must exist here.
            if(this.sideView.isMessageVisible()
               && this.chatView.facePanel.getVisibility() != View.VISIBLE
               && this.guideView.getVisibility() != View.VISIBLE)
            {
                this.guideHint.setVisibility(View.VISIBLE);
            }
            else
            {
                this.postDelayed(new DelayedEventRunnable(), 1000);  
            }
        }
    }
}
