/*
 * One cell of a player action menu: an icon above a light label, a quarter of the screen wide,
 * with touches handled by TouchDownListener. type selects the action and userIndex selects the
 * target player. performAction turns these into a PlayerEvent plus a follow-up UIEvent sent
 * through RoomController.instance. setIconAlpha dims the icon of every type except 3.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vshow.activity.user.UserBusinessCard;
import vshow.entity.room.RoomPlayer;
import vshow.events.PlayerEvent;
import vshow.events.UIEvent;
import vshow.util.UiUtil;

public final class MenuItemView extends LinearLayout {
	private ImageView	icon;
	private String		textColor;
	int					type;
	public int			userIndex;
	private int			iconResource;

	public MenuItemView(Context context, int i, int j, String s, int k) {
		super(context);
		textColor = "#fafafa";
		type = i;
		userIndex = k;
		iconResource = j;
		setOrientation(VERTICAL);
		setHorizontalGravity(Gravity.CENTER);
		icon = new ImageView(context);
		icon.setBackgroundResource(j);
		icon.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(icon);
		TextView textview = new TextView(context);
		textview.setText(s);
		textview.setTextColor(Color.parseColor(textColor));
		textview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(textview);
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(RoomController.getScreenWidth() / 4, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		setOnTouchListener(new TouchDownListener(this));
	}

	// Runs the player action bound to this menu item.
	static void performAction(MenuItemView item) {
		// Needs RoomController.instance.room.userManager to be set. An index that yields no player
		// makes the call do nothing.
		RoomPlayer player = RoomController.instance.room.userManager.getUser(item.userIndex);
		if (player != null) {
			String action = "";
			// Type 3 runs even for a player whose canEnter is false. Every other type needs
			// canEnter.
			if (player.canEnter() || item.type == 3) {
				RoomPlayer currentPlayer = RoomController.instance.room.userManager.selfUser;
				// If your own user is hidden and in neither state 90 nor state 100, only a toast
				// is shown and no event is dispatched.
				if (currentPlayer.isHidden && !currentPlayer.isState90() && !currentPlayer.isState100()) {
					UiUtil.showToast(item.getContext(), "\u9690\u8eab\u72b6\u6001\u65e0\u6cd5\u64cd\u4f5c\uff01");
				} else {
					// Type 0 also opens the target's business card. An unknown type leaves action
					// as an empty string, and a PlayerEvent with that empty action is still
					// dispatched.
					switch (item.type) {
					case 0:
						action = PlayerEvent.PLAYER_SELECT_GO_HOME;
						UserBusinessCard.start(RoomController.instance.activity, player.userId);
						break;
					case 1:
						action = PlayerEvent.PLAYER_SELECT_GIFT;
						break;
					case 2:
						action = PlayerEvent.PLAYER_SELECT_CHAT;
						break;
					case 3:
						action = PlayerEvent.PLAYER_SELECT_OUT;
						break;
					case 4:
						action = PlayerEvent.PLAYER_SELECT_UNCHAT;
						break;
					case 5:
						action = PlayerEvent.PLAYER_SELECT_RECHAT;
						break;
					default:
						break;
					}
					RoomController.instance.dispatchEvent(new PlayerEvent(item, action, player));
					// Type 2 opens the private chat view. Types 0 and 1 leave the menu open. Types
					// 3, 4, 5 and any unknown type hide it.
					if (item.type == 2) {
						RoomController.instance.dispatchEvent(new UIEvent(item, UIEvent.SHOW_PRIVATE_CHAT_VIEW));
					} else if (item.type != 0 && item.type != 1) {
						RoomController.instance.dispatchEvent(new UIEvent(item, UIEvent.HIDE_PLAYER_MENU));
					}
				}
			}
		}
	}

	public final void setIconAlpha(int i) {
		// Type 3 and alpha 255 or more keep the original icon, while 128 draws it at about half
		// opacity. mutate gives this view its own drawable state, so the new alpha does not reach
		// other drawables made from the same resource.
		if (type != 3 && i < 255) {
			Drawable drawable = getResources().getDrawable(iconResource);
			drawable.mutate().setAlpha(i);
			icon.setBackgroundDrawable(drawable);
		}
	}
}
