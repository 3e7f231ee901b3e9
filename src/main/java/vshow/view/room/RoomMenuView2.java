/*
 * Draws a popup menu for a user in the room's user list and turns taps on it into player events.
 * The constructor pre-renders a bitmap one third of the screen wide and itemCount rows tall, with
 * dividers and action labels in rows 1 to 5. Row 0 holds the user name, drawn live in onDraw.
 * showAt positions the popup and records which sorted user it acts on; a touch release maps the
 * row under the finger to an event and hides the menu.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.api.util.ApiUtils;

import vshow.entity.room.RoomPlayer;
import vshow.events.PlayerEvent;

/**
 * 用户列表 listview 的选项 菜单。
 * 
 * 
 */

public final class RoomMenuView2 extends View
{
    private Rect bounds;
    private Bitmap background;
    private Paint textPaint = new Paint();
    private String text;
    private RelativeLayout.LayoutParams layoutParams;
    
    /**
     * The constructor rescales this by the display's scaled density before sizing the bitmap, so
     * every later use is in pixels.
     */
    private int itemHeight = 25;
    
    /**
     * current mouse location
     */
    private int offsetX, offsetY;
    
    /**
     * current item index.
     */
    private int itemIndex;
    private boolean visible = false;
   
    /**
     * 选项数量
     */
    private int itemCount = 6;
    /**
     * Each index matches its row, and entry 0 stays empty because row 0 shows the user name.
     * buildBackground loops up to itemCount, so itemCount must not exceed labels.length.
     */
    private String[] labels = new String[] { "", "与TA聊天", "送TA礼物", "禁言", "恢复发言", "踢出房间" };
   
    public RoomMenuView2(Context context)
    {
        super(context);

        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        itemHeight = ApiUtils.scaleRound(itemHeight, RoomController.instance.metrics.scaledDensity);      
        // The bitmap is a third of the screen width by itemCount rows. For example, a 720-px
        // screen with 50-px rows gives 240 × 300.
        background = Bitmap.createBitmap((RoomController.getScreenWidth() / 3), itemHeight * itemCount, Bitmap.Config.ARGB_8888);
        buildBackground();

        bounds = new Rect(0, 0, background.getWidth(), background.getHeight());
        layoutParams = new RelativeLayout.LayoutParams(
                background.getWidth(), background.getHeight());
        this.setLayoutParams(layoutParams);
    }

    private void buildBackground()
    {
        Canvas canvas = new Canvas(background);
        Paint cpt = new Paint();
        Paint wordPaint = new Paint();
        
        cpt.setColor(Color.parseColor("#211716"));
        cpt.setAlpha(200);
        RectF rectf = new RectF(0, 0, background.getWidth(), background.getHeight());
        canvas.drawRoundRect(rectf, 4, 4, cpt);
       
        Bitmap source = BitmapFactory.decodeResource(this.getResources(), 2130837626);
        // The divider is stretched to the menu width and keeps its own height.
        Bitmap line = Bitmap.createScaledBitmap(source, background.getWidth(), source.getHeight(),false);
        if (source != null)
        {
            source.recycle();
        }
       
        wordPaint.setTextSize(RoomController.scale(18));
        wordPaint.setAlpha(0xff);
        wordPaint.setAntiAlias(true);
        wordPaint.setColor(Color.parseColor("#ededed"));

        // The loop starts at 1, so row 0 gets no divider or label. Each divider is centered on the
        // top edge of row i, and each label is centered in its row. Subtracting r.top turns the
        // text box's top into a baseline. For example, row 2 with itemHeight 50, r.height 20 and
        // r.top -16 gives y = 100 + 15 + 16 = 131.
        for (int i = 1; i < itemCount; i++ )
        {
            // 画分割线
           canvas.drawBitmap(line, 0, (itemHeight * i - line.getHeight() / 2) , wordPaint);
            
            /**
             * 画文本
             */
            Rect r = ApiUtils.getTextRect(wordPaint, labels[i]);
            int x = (background.getWidth() - r.width()) / 2;
            int y = (itemHeight * i + (itemHeight - r.height()) / 2 - r.top);
            
             canvas.drawText(labels[i],
                    x,
                    y,
                    wordPaint);
        }
        
        if (line != null)
        {
            line.recycle();
        }
    }

    /**
     * 设置bg的坐标 和 当前文本的索引值
     * 
     */
    public final void showAt(int offx, int offy, int index, int padding_top, String username)
    {
        // Keeps the menu on screen. x is used as given only when the full width fits to its right;
        // otherwise the menu is pinned to the right edge. For example, screen 720, width 240 and
        // offx 600 give 120 < 240, so offsetX = 480. Likewise y is used only when the full height
        // fits above padding_top; otherwise the menu's bottom is placed at padding_top (offy 300,
        // padding_top 500, height 300 gives 200).
        if(RoomController.getScreenWidth() -  offx > background.getWidth())
        {
            offsetX = offx;
        }
        else
        {
            offsetX = RoomController.getScreenWidth() - background.getWidth();
        }
        
        if(padding_top - offy > background.getHeight())
        {
            offsetY = offy;
        }
        else
        {
            offsetY = padding_top - background.getHeight();
        }
        
        // index is a position in the user manager's sortedUsers list that a later tap acts on.
        // username must be non-null because toString() is called on it.
        itemIndex = index;
        layoutParams.topMargin = offsetY;
        layoutParams.leftMargin = offsetX;
        text = username.toString();
        this.setLayoutParams(layoutParams);
        
        visible = true;
        this.setVisibility(View.VISIBLE);
        this.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if (canvas != null)
        {
            // bounds is filled on every draw, even while not visible. textPaint is white until the
            // first visible draw sets it to the label color, which is kept from then on.
            canvas.drawRect(bounds, textPaint);
            if (visible)
            {
                canvas.drawBitmap(this.background, 0, 0, this.textPaint);
                textPaint.setTextSize(RoomController.scale(18));
                textPaint.setColor(Color.parseColor("#ededed"));

                /**
                 * draw text
                 */
                Rect r = ApiUtils.getTextRect(textPaint, text);
                int x = (background.getWidth() - r.width()) / 2 + 0;
                // The name is centered in row 0 with the same baseline rule used for the labels.
                int y = (itemHeight - r.height()) / 2 + 0 - r.top;
                canvas.drawText(text, x, y, textPaint);
            }
        }
    }

    /**
     * 更新当前的显示状态
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e)
    {
        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Maps the release point to a row; with 50-px rows, y = 130 gives 2 (send gift).
                // For row 0 or any index above 5 the switch sets nothing, and the PlayerEvent is
                // dispatched with an empty type.
                int index = (int) (e.getY() / (float) itemHeight);
                if (RoomController.instance != null)
                {
                    // The user is looked up by the index stored in showAt, so it must still lie
                    // within sortedUsers when the tap arrives.
                    RoomPlayer player = RoomController.instance.room.userManager.sortedUsers.get(itemIndex);
                    String event_type = "";
                    switch (index)
                    {
                        case 1:
                            event_type = PlayerEvent.PLAYER_SELECT_CHAT;
                            break;

                        case 2:
                            event_type = PlayerEvent.PLAYER_SELECT_GIFT;
                            break;
            
                        case 3:
                            event_type = PlayerEvent.PLAYER_SELECT_UNCHAT;
                            break;
                            
                        case 4:
                            event_type = PlayerEvent.PLAYER_SELECT_RECHAT; 
                            break;
                            
                        case 5:
                            event_type = PlayerEvent.PLAYER_SELECT_OUT; 
                            break;
                    }
                    RoomController.instance.dispatchEvent(new PlayerEvent(
                                this, event_type, player));
                    
                    // Row 1 (chat) also asks the UI to open the private chat view, after the
                    // PlayerEvent has been dispatched.
                    if(index == 1)
                    {
                        RoomController.instance.dispatchEvent(new vshow.events.UIEvent(
                                this, vshow.events.UIEvent.SHOW_PRIVATE_CHAT_VIEW));
                    }
                    
                    this.setVisibility(INVISIBLE);
                }
                break;
        }
        // Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
        // view; it also keeps these touches from reaching views beneath.
        return true;
    }
}
