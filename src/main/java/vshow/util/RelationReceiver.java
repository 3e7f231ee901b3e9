/*
 * Passes refresh-relation broadcasts to the owner's current listener; other actions, and a null
 * listener, are ignored.
 */
package vshow.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RelationReceiver extends BroadcastReceiver {

	private RelationBroadcaster owner = null;

	RelationReceiver(RelationBroadcaster host) {
		owner = host;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// listener is read at delivery time, so a later register call changes the target.
		if (action.equals(RelationBroadcaster.ACTION_REFRESH_RELATION) && owner.listener != null) {
			owner.listener.onResult(intent);
		}
	}
}
