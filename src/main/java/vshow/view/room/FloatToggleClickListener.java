/*
 * Handles clicks on the whole FloatToggleView overlay in two steps, using the package-visible
 * expanded, icon and iconParams fields of that view.
 */
package vshow.view.room;

import android.view.View;

import com.api.util.ApiUtils;
import vshow.events.UIEvent;

final class FloatToggleClickListener implements View.OnClickListener {
	private FloatToggleView floatToggle;
	
	FloatToggleClickListener(FloatToggleView floattoggleview) {
		floatToggle = floattoggleview;
	}

	public final void onClick(View view) {
		// At step 1 a click only dispatches HIDE_ROOM_GUIDE. At step 0 it sets the same icon and
		// position that the FloatToggleView constructor gives a user with userGrade above 0, sets
		// expanded to 1, dispatches HIDE_ROOM_GUIDE_01 and hides the overlay.
		if (floatToggle.expanded == 1){
			RoomController.instance.dispatchEvent(new UIEvent(floatToggle, UIEvent.HIDE_ROOM_GUIDE));
		}
		else {
			floatToggle.expanded = 1;
			floatToggle.icon.setBackgroundResource(2130837734);
			// The division is integer, so a 720 px screen gives 720 / 5 = 144, times 1.5 = 216 px.
			floatToggle.iconParams.rightMargin = ((int)(1.5D*(RoomController.getScreenWidth()/ 5)));
			floatToggle.iconParams.bottomMargin = ApiUtils.scaleRound(ChatInputBar.DEFAULT_HEIGHT, RoomController.instance.metrics.scaledDensity);
			floatToggle.icon.setLayoutParams(floatToggle.iconParams);
			RoomController.instance.dispatchEvent(new UIEvent(floatToggle, UIEvent.HIDE_ROOM_GUIDE_01));
			floatToggle.setVisibility(View.INVISIBLE);
		}
	}
}
