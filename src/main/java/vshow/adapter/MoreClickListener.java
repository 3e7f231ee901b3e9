/*
 * Sends empty message 4389 to the adapter's handler when the hot title is clicked; without a
 * handler nothing happens.
 */
package vshow.adapter;

import android.view.View;

/**
 * 更多事件处理
 */
final class MoreClickListener implements View.OnClickListener {
    
	private LobbyAdapter adapter;
	
    MoreClickListener(LobbyAdapter adapter) {
    	this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.handler != null) {
            adapter.handler.sendEmptyMessage(4389);
        }
    }
}
