/*
 * Builds a share button with an icon and a "分享" label, centred on a background. Its width is
 * screen width / 3.6 truncated to int, for example 1080 / 3.6 = 300px. Its height is 30 scaled by
 * scaledDensity. A click dispatches SHOW_SHARE through RoomController.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

import vshow.events.UIEvent;

public final class ShareButton extends LinearLayout implements View.OnClickListener {
	private TextView label;
	private int height = 30;

	public ShareButton(Context context) {
		super(context);
		height = ApiUtils.scaleRound(height, RoomController.instance.metrics.scaledDensity);
		LayoutParams lp1 = new LayoutParams((int) (RoomController.getScreenWidth() / 3.6), height);
		setLayoutParams(lp1);
		setBackgroundResource(2130837623);
		setGravity(Gravity.CENTER);

		label = new TextView(context);

		ImageView share = new ImageView(context);
		share.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		share.setBackgroundResource(2130837571);
		addView(share);

		label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		label.setTextColor(Color.WHITE);
		label.setText("分享");
		addView(label);

		setOnClickListener(this);

	}

	@Override
	public final void onClick(View v) {
		RoomController.instance.dispatchEvent(new UIEvent(this, UIEvent.SHOW_SHARE));
	}

}
