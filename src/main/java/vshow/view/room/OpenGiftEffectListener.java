/*
 * Opens GiftEffectSettings from the room activity held by RoomController.instance, with no extras.
 * The activity is read when the click happens.
 */
package vshow.view.room;

import android.content.Intent;
import android.view.View;

import vshow.activity.settings.GiftEffectSettings;

final class OpenGiftEffectListener implements View.OnClickListener {
	OpenGiftEffectListener() {
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(RoomController.instance.activity, GiftEffectSettings.class);
		RoomController.instance.activity.startActivity(intent);
	}
}
