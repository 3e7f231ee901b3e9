/*
 * Builds a two-row action menu for one player: four MenuItemView entries on top and two below,
 * each given its index, icon, label and the player's userId. applyRoom points every item at
 * another player and dims all the icons when that player cannot enter.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.api.util.ApiUtils;

import vshow.entity.room.RoomPlayer;

public final class UserActionMenuView extends LinearLayout
{
	private int userId = 0;
	public int itemHeight = 100;
	private String textColor = "#3d3d3d";
	private String[] labels = { "TA的档案", "送TA礼物", "聊天", "踢出房间", "禁言", "恢复发言" };

	private LinearLayout topRow;
	private LinearLayout bottomRow;

	public UserActionMenuView(Context context, RoomPlayer roomPlayer)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor(this.textColor));

		// With a null player userId stays 0, and the applyRoom call below does nothing.
		if (roomPlayer != null)
			userId = roomPlayer.userId;

		// itemHeight is converted once with scaledDensity and split evenly between the rows; an
		// odd total loses a pixel, so 151 gives two rows of 75.
		itemHeight = ApiUtils.scaleRound(itemHeight, RoomController.instance.metrics.scaledDensity);
		setLayoutParams(new LinearLayout.LayoutParams(-1, itemHeight));
		topRow = new LinearLayout(context);
		topRow.setLayoutParams(new LinearLayout.LayoutParams(-1, itemHeight / 2));
		bottomRow = new LinearLayout(context);
		bottomRow.setLayoutParams(new LinearLayout.LayoutParams(-1, itemHeight / 2));
		topRow.setVerticalGravity(17);
		bottomRow.setVerticalGravity(17);
		addView(topRow);
		addView(bottomRow);
		topRow.addView(new MenuItemView(context, 0, 2130837559, this.labels[0], this.userId));
		topRow.addView(new MenuItemView(context, 1, 2130837575, this.labels[1], this.userId));
		topRow.addView(new MenuItemView(context, 2, 2130837786, this.labels[2], this.userId));
		topRow.addView(new MenuItemView(context, 3, 2130837654, this.labels[3], this.userId));
		bottomRow.addView(new MenuItemView(context, 4, 2130837650, this.labels[4], this.userId));
		bottomRow.addView(new MenuItemView(context, 5, 2130837753, this.labels[5], this.userId));
		applyRoom(roomPlayer);
	}

	public final void applyRoom(RoomPlayer roomPlayer)
	{
		if (roomPlayer != null)
		{
			this.userId = roomPlayer.userId;
			int iconAlpha;

			// Icons are fully opaque when canEnter() is true and drawn at alpha 100 of 255
			// otherwise.
			if (roomPlayer.canEnter())
				iconAlpha = 255;
			else
				iconAlpha = 100;
			for (int i = 0; i < topRow.getChildCount(); i++)
			{
				// The cast relies on every row child being a MenuItemView, which holds because the
				// constructor adds nothing else.
				MenuItemView menuItem = (MenuItemView)topRow.getChildAt(i);
				menuItem.userIndex = roomPlayer.userId;
				menuItem.setIconAlpha(iconAlpha);
			}
			for (int i = 0; i < bottomRow.getChildCount(); i++)
			{
				MenuItemView menuItem = (MenuItemView)bottomRow.getChildAt(i);
				menuItem.userIndex = roomPlayer.userId;
				menuItem.setIconAlpha(iconAlpha);
			}
		}
	}
}
