/*
 * Builds a full-width header bar for one room player: an avatar on the left, a top row with the
 * name and a bracketed number, a bottom row of badge images and an action icon on the right.
 * populate fills the two rows from the player's fields and builds most badges through createBadge.
 * update refills the rows and rebinds the avatar, and destroy unregisters the avatar and releases
 * the badge last held.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

import vshow.entity.room.RoomPlayer;
import vshow.global.DrawableLoader;

public final class RoomNameTagView extends RelativeLayout
{
	private String bgColor = "#fdfcf7";
	public int height = 50;
	private int padding = 10;
	private String nameColor = "#6d6d6d";
	private String subNameColor = "#a9a9a8";
	private GiftImageView badgeView = null;
	private FaceImageView avatarView;
	private LinearLayout nameRow;
	private LinearLayout badgeRow;
	private ImageView actionIcon;

	public RoomNameTagView(Context context, RoomPlayer roomPlayer)
	{
		super(context);
		// height and padding start unscaled and are converted once with scaledDensity; the public
		// height holds the scaled value after construction.
		this.height = ApiUtils.scaleRound(this.height, RoomController.instance.metrics.scaledDensity);
		this.padding = ApiUtils.scaleRound(this.padding, RoomController.instance.metrics.scaledDensity);
		setLayoutParams(new RelativeLayout.LayoutParams(RoomController.getScreenWidth(), this.height));
		setBackgroundColor(Color.parseColor(this.bgColor));
		LinearLayout divider = new LinearLayout(context);
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, ApiUtils.scaleRound(2.0F, RoomController.instance.metrics.scaledDensity));
		dividerParams.addRule(12);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundResource(2130837759);
		addView(divider);
		this.avatarView = new FaceImageView(context, roomPlayer);
		RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(-2, -2);
		avatarParams.addRule(9);
		avatarParams.leftMargin = this.padding;
		avatarParams.addRule(15);
		this.avatarView.setLayoutParams(avatarParams);
		addView(this.avatarView);
		// The id lets both text rows use the avatar as the anchor that places them to its right.
		this.avatarView.setId(12);

		// Before any layout pass getWidth() returns 0, so offset here is 2 * padding, for example
		// 40 when padding is 20.
		int offset = 2 * this.padding + this.avatarView.getWidth();
		this.nameRow = new LinearLayout(context);
		// Each row takes half the bar height, one aligned to the top and one to the bottom.
		RelativeLayout.LayoutParams nameRowParams = new RelativeLayout.LayoutParams(RoomController.getScreenWidth() - offset, this.height / 2);
		nameRowParams.addRule(10);
		nameRowParams.addRule(1, this.avatarView.getId());
		nameRowParams.leftMargin = this.padding;
		this.nameRow.setLayoutParams(nameRowParams);
		this.nameRow.setId(13);
		this.nameRow.setVerticalGravity(17);
		addView(this.nameRow);
		this.badgeRow = new LinearLayout(context);
		RelativeLayout.LayoutParams badgeRowParams = new RelativeLayout.LayoutParams(RoomController.getScreenWidth() - offset, this.height / 2);
		badgeRowParams.addRule(12);
		badgeRowParams.addRule(1, this.avatarView.getId());
		badgeRowParams.leftMargin = this.padding;
		this.badgeRow.setLayoutParams(badgeRowParams);
		addView(this.badgeRow);
		this.badgeRow.setVerticalGravity(17);
		this.actionIcon = new ImageView(context);
		this.actionIcon.setBackgroundResource(2130837797);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-2, -2);
		iconParams.addRule(11);
		iconParams.addRule(15);
		iconParams.rightMargin = this.padding;
		this.actionIcon.setLayoutParams(iconParams);
		addView(this.actionIcon);
		populate(roomPlayer);
	}


	/**
	 * Calls release() on the current badgeView before it builds a new one, and returns the badge
	 * without adding it; callers add it to a row and usually store it back in badgeView.
	 */
	private GiftImageView createBadge(int resId)
	{
		if (this.badgeView != null)
			this.badgeView.release();
		GiftImageView badge = new GiftImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.rightMargin = 3;
		badge.setLayoutParams(params);
		badge.setBackgroundResource(resId);
		return badge;
	}

	private GiftImageView createBadge(Bitmap bitmap)
	{
		if (this.badgeView != null)
			this.badgeView.release();
		GiftImageView badge = new GiftImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		badge.setLayoutParams(params);
		badge.setImageBitmap(bitmap);
		return badge;
	}

	private void populate(RoomPlayer roomPlayer)
	{
		// A null player leaves both rows as they are.
		if (roomPlayer != null)
		{
			this.nameRow.removeAllViews();
			this.badgeRow.removeAllViews();
			TextView nameText = new TextView(getContext());
			nameText.setTextColor(Color.parseColor(this.nameColor));
			nameText.setText(roomPlayer.name);
			nameText.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
			this.nameRow.addView(nameText);
			boolean showRankBadges = false;

			// The bracketed number and all the badges are built only when canEnter() is true or
			// vipType is 10; otherwise only the name shows.
			if (roomPlayer.canEnter() || (roomPlayer.vipType == 10))
			{
				TextView idText = new TextView(getContext());

				if (roomPlayer.isHidden)
					idText.setTextColor(Color.parseColor("#ff0000"));
				else
					idText.setTextColor(Color.parseColor(this.subNameColor));

				// The bracketed number depends on the room's client version string: userId when it
				// contains "3.1.2", otherwise ranking.
				if (RoomController.instance.room.clientVersion.contains("3.1.2"))
					idText.setText("(" + roomPlayer.userId + ")");
				else
					idText.setText("(" + roomPlayer.ranking + ")");

				idText.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
				this.nameRow.addView(idText);

				// The first badge comes from the first match among isDefault, isState80,
				// isState100 and isState90. Only isDefault and the fallback branch turn on the
				// rank and state badges further down.
				if (roomPlayer.isDefault)
				{
					this.badgeView = createBadge(2130837509);
					showRankBadges = true;
				}
				else if (roomPlayer.isState80())
					this.badgeView = createBadge(2130837558);
				else if (roomPlayer.isState100())
					this.badgeView = createBadge(2130837542);
				else if (roomPlayer.isState90())
					this.badgeView = createBadge(2130837844);
				else
				{
					// In the fallback branch a badge is created only for sex 3, but showRankBadges
					// ends up true either way.
					if (roomPlayer.sex == 3)
						showRankBadges = true;
					if (showRankBadges)
					{
						this.badgeView = createBadge(2130837772);
					}
					showRankBadges = true;
				}

				if (roomPlayer.vipType == 10)
				{
					if (this.badgeView != null)
					{
						this.badgeRow.addView(this.badgeView);
					}
				} else if (this.badgeView != null)
				{
					this.badgeRow.addView(this.badgeView);
				}

				if (roomPlayer.vipType == 1)
				{
					this.badgeView = createBadge(2130837714);
					this.badgeRow.addView(this.badgeView);
				}

				if (roomPlayer.vipType == 2)
				{
					this.badgeView = createBadge(2130837602);
					this.badgeRow.addView(this.badgeView);
				}

				if (roomPlayer.isDefault)
				{
					this.badgeView = createBadge(DrawableLoader.getZBitmap(getResources(), roomPlayer.fansCount));
					this.badgeRow.addView(this.badgeView);
				}

				if (roomPlayer.isMuted)
				{
					this.badgeView = createBadge(2130837572);
					this.badgeRow.addView(this.badgeView);
				}

				// This badge is built from an address string that ends with vipLevel, so each
				// level gets its own image.
				if (roomPlayer.vipLevel > 0)
				{
					if (this.badgeView != null)
						this.badgeView.release();
					this.badgeView = new GiftImageView(getContext(), "http://webimg.example/familyImg/j" + roomPlayer.vipLevel + ".gif");
					this.badgeView.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
					this.badgeRow.addView(this.badgeView);
				}

				// Example: a default player with vipType 1, rank 3, state 0 and no mute gets the
				// default badge, the vipType 1 badge, the fans-count bitmap and the rank bitmap,
				// four badges in all.
				if (showRankBadges)
				{
					if (roomPlayer.rank > 0)
					{
						this.badgeView = createBadge(DrawableLoader.getVBitmap(getResources(), roomPlayer.rank));
						this.badgeRow.addView(this.badgeView);
					}

					// Cleared so that createBadge, when it builds the state badge, does not
					// release the rank badge just added to the row.
					this.badgeView = null;

					if (roomPlayer.state > 0)
					{
						this.badgeView = createBadge(DrawableLoader.getPresetBitmap(getResources(), roomPlayer.state));
					}

					if (this.badgeView != null)
					{
						this.badgeRow.addView(this.badgeView);
					}
				}
			}
		}
	}
	
	public final void requestFace()
	{
		this.avatarView.requestFace();
	}

	public final void setNormalIcon()
	{
		this.actionIcon.setBackgroundResource(2130837797);
	}

	public final void setDefaultIcon()
	{
		this.actionIcon.setBackgroundResource(2130837551);
	}

	/**
	 * populate skips a null player, so update(null) leaves both rows empty before bind runs.
	 */
	public final void update(RoomPlayer roomPlayer)
	{
		this.nameRow.removeAllViews();
		this.badgeRow.removeAllViews();
		populate(roomPlayer);
		this.avatarView.bind(roomPlayer);
	}

	/**
	 * Only the badge still held in badgeView is released here; earlier badges are just removed
	 * along with the other children.
	 */
	public final void destroy()
	{
		if (this.avatarView != null)
			this.avatarView.unregister();
		this.avatarView = null;
		if (this.badgeView != null)
			this.badgeView.release();
		this.badgeView = null;
		removeAllViews();
	}
}
