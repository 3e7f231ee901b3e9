/*
 * Confirm action of the turn-off-messages dialog: it disables push messages in the shared settings
 * of MessageSetings, then redraws and saves through refreshUi.
 */
package vshow.activity.settings;

import android.content.DialogInterface;

final class MessageOffListener implements android.content.DialogInterface.OnClickListener {
	
	private MessageSetings activity = null;

	MessageOffListener(MessageSetings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.settings.putMessageEnabled = false;
		activity.refreshUi(true);
	}
}
