/*
 * On a title button click with a handler present, recolors the button text to #ff8932 and sends
 * the section index as the message object: index 5 goes out as 4390, any other as 4388. Without a
 * handler nothing happens.
 */
package vshow.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * 点击事件监听
 */
final class TitleClickListener implements View.OnClickListener {
	
	private LobbyAdapter adapter;
	private final int position;
    private final TextView titleView;

    TitleClickListener(LobbyAdapter adapter, TextView titleView, int position) {
    	this.adapter = adapter;
        this.titleView = titleView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.handler != null) {
        	titleView.setTextColor(Color.parseColor("#ff8932"));
            if (position == 5) {
                adapter.handler.sendMessage(adapter.handler.obtainMessage(
                		4390, Integer.valueOf(position)));
            } else {
                adapter.handler.sendMessage(adapter.handler.obtainMessage(
                		4388, Integer.valueOf(position)));
            }
        }
    }
}
