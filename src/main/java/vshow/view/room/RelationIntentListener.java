/*
 * Handles relation broadcasts for RelationView. Only intents whose target index equals the current
 * room's index count. Each one either sets the relation on the existing task or starts a 65537
 * request.
 */
package vshow.view.room;

import android.content.Intent;

import vshow.callback2.IntentCallback;
import vshow.util.RelationBroadcaster;

final class RelationIntentListener implements IntentCallback {
	
	/** 宿主视图 */
	private RelationView owner;
	
	/**
	 * 构造函数
	 * @param view - 宿主视图
	 */
	RelationIntentListener(RelationView view) {
		owner = view;
	}
	
	@Override
    public final void onResult(Intent intent) {
    	long curIdx = RoomController.instance.room.roomIdx;
	      
    	if(curIdx == RelationBroadcaster.getTargetIdx(intent)) {
    		if(owner.task != null)
    			owner.task.setRelation(RelationBroadcaster.isRelation(intent));
    		else {
    			owner.requestRelation(65537);
    		}
    	}
    }
}
