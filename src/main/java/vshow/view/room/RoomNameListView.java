/*
 * Draws a popup list of up to five recently selected chat players and lets the user pick one.
 * PLAYER_SELECT_CHAT events add players to the list, and ROOM_SHOW_SELECT_NAME_LIST events toggle
 * its visibility. A tap on a row dispatches PLAYER_SELECT_CHAT for that player and hides the list.
 * The height is recomputed from the row count on every draw.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Vector;

import com.api.util.ApiUtils;

import vshow.entity.room.RoomPlayer;
import vshow.events.EventHandler;
import vshow.events.PlayerEvent;
import vshow.events.RoomNameSelectEvent;
import vshow.events.BaseEvent;

public final class RoomNameListView extends View
implements EventHandler
{
	private int itemHeight = 30;
	private int padding = 5;
	private int spacing = 5;
	private Paint paint = new Paint();
	private int listWidth = 0;
	private Vector<RoomPlayer> rooms;
	private RelativeLayout.LayoutParams layoutParams;

	public RoomNameListView(Context context, int bottomMargin)
	{
		super(context);
		this.paint.setColor(-1);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setAntiAlias(true);
		this.rooms = new Vector<>();
		this.itemHeight = ApiUtils.scaleRound(this.itemHeight, RoomController.instance.metrics.scaledDensity);
		this.padding = ApiUtils.scaleRound(this.padding, RoomController.instance.metrics.scaledDensity);
		this.spacing = ApiUtils.scaleRound(this.spacing, RoomController.instance.metrics.scaledDensity);
		// The list takes a third of the screen width, for example 360 on a screen 1080 wide.
		this.listWidth = (RoomController.getScreenWidth() / 3);
		// Both listeners are registered before the default player is dispatched, so this view is
		// among the receivers of that first event and the default player can become row 0.
		RoomController.instance.addListener(PlayerEvent.PLAYER_SELECT_CHAT, this);
		RoomController.instance.addListener(RoomNameSelectEvent.ROOM_SHOW_SELECT_NAME_LIST, this);
		RoomController.instance.dispatchEvent(new PlayerEvent(this, PlayerEvent.PLAYER_SELECT_CHAT, RoomPlayer.getDefault()));
		this.layoutParams = new RelativeLayout.LayoutParams(this.spacing + this.listWidth, this.itemHeight);
		this.layoutParams.alignWithParent = true;
		this.layoutParams.bottomMargin = bottomMargin;
		this.layoutParams.addRule(12);
		setLayoutParams(this.layoutParams);
	}
	
	public final void release()
	{
		RoomController.instance.removeListener(PlayerEvent.PLAYER_SELECT_CHAT, this);
		RoomController.instance.removeListener(RoomNameSelectEvent.ROOM_SHOW_SELECT_NAME_LIST, this);
		if (this.rooms != null)
			this.rooms.clear();
		this.rooms = null;
	}

	public final void exEvent(BaseEvent baseEvent)
	{
		if (baseEvent.type == PlayerEvent.PLAYER_SELECT_CHAT)
		{
			PlayerEvent playerEvent = (PlayerEvent)baseEvent;
			if (playerEvent.player != null)
			{
				// Duplicates are ignored. This includes the event this view dispatches itself on a
				// tap, because that player is already listed.
				if (this.rooms.contains(playerEvent.player))
					return;
				this.rooms.add(playerEvent.player);
				// Row 0 is never evicted: with five rows, a sixth player removes index 1, so the
				// first entry stays and the newest goes last.
				if (this.rooms.size() > 5)
					this.rooms.remove(1);
			}
		}
		if (baseEvent.type == RoomNameSelectEvent.ROOM_SHOW_SELECT_NAME_LIST)
		{
			invalidate();
			// Each toggle switches between VISIBLE and INVISIBLE, and INVISIBLE keeps its layout
			// space.
			if (getVisibility() == 0)
				setVisibility(View.INVISIBLE);
			else
				setVisibility(View.VISIBLE);
		}
	}

	public final void onDraw(Canvas canvas)
	{
		if (canvas != null)
		{
			// The height is the rows plus one padding for the pointer, so 3 rows of 60 with
			// padding 10 give 190.
			int layoutHeight = this.rooms.size() * this.itemHeight + this.padding;
			this.layoutParams.height = layoutHeight;
			setLayoutParams(this.layoutParams);
			canvas.drawRect(new RectF(0.0F, 0.0F, this.spacing + this.listWidth, layoutHeight), this.paint);
			Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), 2130837626);
			Bitmap scaledArrowBitmap = Bitmap.createScaledBitmap(arrowBitmap, this.listWidth, arrowBitmap.getHeight(), false);
			if (arrowBitmap != null)
				arrowBitmap.recycle();
			this.paint.setColor(Color.parseColor("#211716"));
			this.paint.setAlpha(200);
			canvas.drawRoundRect(new RectF(this.spacing, 0.0F, this.spacing + this.listWidth, 0 + this.rooms.size() * this.itemHeight), 4.0F, 4.0F, this.paint);
			Path trianglePath = new Path();
			// The triangle is padding wide, centred under the list, and hangs padding below the
			// last row to form the bubble's pointer.
			trianglePath.moveTo(this.spacing + this.listWidth / 2 - this.padding / 2, 0 + this.rooms.size() * this.itemHeight);
			trianglePath.lineTo(this.spacing + this.listWidth / 2 + this.padding / 2, 0 + this.rooms.size() * this.itemHeight);
			trianglePath.lineTo(this.spacing + this.listWidth / 2, 0 + this.rooms.size() * this.itemHeight + this.padding);
			trianglePath.close();
			canvas.drawPath(trianglePath, this.paint);
			this.paint.setAlpha(255);
			this.paint.setTextSize(RoomController.scale(18));
			this.paint.setColor(Color.parseColor("#ededed"));
			for (int i = 0; i < this.rooms.size(); i++)
			{
				// Separators are drawn centred on the top edge of each row after the first.
				if (i > 0)
					canvas.drawBitmap(scaledArrowBitmap, this.spacing, 0 + this.itemHeight * i - scaledArrowBitmap.getHeight() / 2, this.paint);
				Rect rect = ApiUtils.getTextRect(this.paint, ((RoomPlayer)this.rooms.get(i)).name);
				canvas.drawText(((RoomPlayer)this.rooms.get(i)).name, this.spacing + (this.listWidth - rect.width()) / 2, 0 + this.itemHeight * i + (this.itemHeight - rect.height()) / 2 - rect.top, this.paint);
			}
			if (scaledArrowBitmap != null)
				scaledArrowBitmap.recycle();
		}
	}

	public final boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				int listHeight = 0 + this.rooms.size() * this.itemHeight + this.padding;
				// The hit test covers only the rounded box, right of the spacing strip and above
				// the pointer. The row index is y divided by itemHeight with integer truncation,
				// so y 75 with rows of 60 picks row 1.
				if (x > this.spacing && x < this.spacing + this.listWidth && y > 0 && y < listHeight - this.padding)
					RoomController.instance.dispatchEvent(new PlayerEvent(this, PlayerEvent.PLAYER_SELECT_CHAT, this.rooms.get((int)(y - 0) / this.itemHeight)));
				// Every ACTION_UP hides the list, whether or not it hit a row.
				setVisibility(View.INVISIBLE);
		}
		// Returning true also consumes ACTION_DOWN, which is what lets this view receive the later
		// ACTION_UP.
		return true;
	}
}
