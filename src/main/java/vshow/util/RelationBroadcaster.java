/*
 * Sends and receives a broadcast carrying a target index and a relation flag. register stores the
 * callback in listener, which RelationReceiver reads on each delivery. getTargetIdx and isRelation
 * unpack the extras on the receiving side.
 */
package vshow.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import vshow.callback2.IntentCallback;

public final class RelationBroadcaster {

	private Context context = null;
	IntentCallback listener = null;
	private BroadcastReceiver receiver = null;

	public RelationBroadcaster(Context context) {
		this.context = context;
	}

	public static String ACTION_REFRESH_RELATION = "action.refresh.relation";

	public static long getTargetIdx(Intent intent) {
		// A null intent or a missing extra gives 0.
		return null != intent ? intent.getLongExtra("targetidx", 0) : 0;
	}

	public static boolean isRelation(Intent intent) {
		// A null intent or a missing extra gives false.
		return null != intent ? intent.getBooleanExtra("isrelation", false) : false;

	}

	public final void unregister() {
		if (this.context != null && null != receiver) {
			context.unregisterReceiver(receiver);
		}
	}

	public final void sendRelation(long targetIdx, boolean isRelation) {
		if (this.context != null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_RELATION);
			intent.putExtra("targetidx", targetIdx);
			intent.putExtra("isrelation", isRelation);
			context.sendBroadcast(intent);
		}
	}

	public final void register(IntentCallback l) {
		this.listener = l;
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(ACTION_REFRESH_RELATION);

		// With a null context the receiver is built but never registered, and unregister then
		// skips it.
		receiver = new RelationReceiver(this);
		if (context != null) {
			context.registerReceiver(receiver, intentFilter);
		}
	}

}
