/*
 * Lets the user pick a payment method. It reads an optional room id and ad URL from the launching
 * extras and offers three buttons. The first two start an activity with identical extras: mode,
 * flags, ad URL and room id. The card button opens Pay_Card_One through start2 with zero id and
 * type and an empty name.
 */
package vshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.zalveren.vshow.R;

public class Room_Pay extends BaseActivity {	
	
	private Button backButton;
	private ImageView alipayButton;
	private ImageView cardButton;
	private ImageView unionPayButton;
	Context context;
	long roomIdx = 0;
	String adUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_pay);
		
		Bundle bundle = getIntent().getExtras();
		// With no extras, roomIdx stays 0 and adUrl stays null.
		if (bundle != null) {
			roomIdx = bundle.getLong("roomidx", 0);
			adUrl = bundle.getString("adurl");
		}
		context = this;
		
        backButton = (Button) findViewById(R.id.btn_back);
        alipayButton = (ImageView) findViewById(R.id.pay_alipay_btn);
        cardButton = (ImageView) findViewById(R.id.pay_card_btn);
        unionPayButton = (ImageView) findViewById(R.id.pay_yinlian_btn);
        
      //返回
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
      //支付宝充值
		alipayButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				// This listener and the one below differ only in which view was tapped; their
				// extras are identical.
				intent.putExtra("amt", false);
				intent.putExtra("mode", 3);
				intent.putExtra("tolog", true);
				intent.putExtra("adUrl", adUrl);
				intent.putExtra("roomIdx", roomIdx);
				startActivity(intent);
			}
		});
		
	  //银联充值
		unionPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.putExtra("amt", false);
				intent.putExtra("mode", 3);
				intent.putExtra("tolog", true);
				intent.putExtra("adUrl", adUrl);
				intent.putExtra("roomIdx", roomIdx);				
				startActivity(intent);
			}
		});
		
      //充值卡充值
		cardButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v){
				// Arguments go into Pay_Card_One's static fields. This screen's room id and ad URL
				// are not passed on.
				Pay_Card_One.start2(Room_Pay.this,0, 0, "");
			}
		});
		
	}	
	
}
