/*
 * Payment screen that inflates its layout and reads a room id, pay source type, completion flag
 * and activity URL from the launching Intent. It passes these, with the view and a
 * PayFinishHandler, to RechargeView, which carries out the payment.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zalveren.vshow.R;

import vshow.entity.RechargeView;

public class Room_Pay_Xiaomi extends BaseActivity {
	private long roomId = 0;
	private String activityUrl = "";
	private int paySourceType = 0;
	private int completed = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new PayFinishHandler(Room_Pay_Xiaomi.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated by hand because the same instance must also be given to
		// RechargeView.
		View view = View.inflate(this, R.layout.pay_xiaomi, null);
		setContentView(view);
		// 获取Intent传的参数
		Bundle extras = this.getIntent().getExtras();
		// Without extras the defaults stay: room 0, both ints 0 and an empty URL. With extras,
		// getString returns null for a missing key.
		if (extras != null) {
			roomId = extras.getLong("roomid", 0);
			paySourceType = extras.getInt("paysourcetype");
			completed = extras.getInt("completed");
			activityUrl = extras.getString("huodongUrl");
		}
		// 调用充值类，实现支付
		new RechargeView(Room_Pay_Xiaomi.this, view, roomId, paySourceType, completed, activityUrl, handler);
	}

}
