/*
 * Full-screen, 80%-opaque black overlay with one icon pinned to its bottom-right corner. Its
 * starting step is chosen from the logged-in user's grade. Clicks go to FloatToggleClickListener,
 * which reads and changes expanded, icon and iconParams, so those fields are package-visible
 * rather than private.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.api.util.ApiUtils;
import vshow.entity.User;
import vshow.login.UserSession;

public final class FloatToggleView extends RelativeLayout {
	int  expanded = 0;
	ImageView icon;
	LayoutParams iconParams;
	
	public FloatToggleView(final Context context) {
		super(context);
		// Passing -1 for both sizes is MATCH_PARENT, so the overlay covers its whole parent.
		setLayoutParams(new LayoutParams(-1, -1));
		final int screenWidth = RoomController.getScreenWidth();
		this.setBackgroundColor(Color.parseColor("#cc000000"));
		icon = new ImageView(context);
		iconParams = new LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(ALIGN_PARENT_BOTTOM);
		iconParams.addRule(ALIGN_PARENT_RIGHT);
		UserSession.getInstance();
		User user= UserSession.getUser();
		// A user with userGrade above 0 starts at step 1, with the icon lifted above the chat
		// input bar and pulled 1.5 fifths of the screen width from the right edge. With no user,
		// or a grade of 0 or below, expanded stays 0 and the icon sits 10 scaled pixels from the
		// right edge.
		if (user != null && user.userGrade > 0) {
			expanded = 1;
			this.icon.setBackgroundResource(2130837734);
			this.iconParams.rightMargin = ((int)(1.5D*(screenWidth / 5)));
			this.iconParams.bottomMargin = ApiUtils.scaleRound(ChatInputBar.DEFAULT_HEIGHT, RoomController.instance.metrics.scaledDensity);
		}
		else {
			this.icon.setBackgroundResource(2130837733);
			this.iconParams.rightMargin = ApiUtils.scaleRound(10.0F, RoomController.instance.metrics.scaledDensity);
		}
		this.icon.setLayoutParams(iconParams);
		addView(icon);
		// Listens on the overlay itself, not the icon, so a tap anywhere on it counts.
		setOnClickListener(new FloatToggleClickListener(this));
	}
}
