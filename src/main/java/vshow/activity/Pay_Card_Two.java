/*
 * Runs the second step of prepaid-card recharge. The user enters the card number and password for
 * the order from Pay_Card_One and confirms them in a dialog. submitPayment then runs the payment
 * exchange on a worker thread. That thread polls the order status first and sends the card data
 * only if the order is not already settled. It then posts one success or failure message to
 * handler, which picks a title and shows a dialog whose OK button closes the screen. On success
 * the in-memory user's balance is also raised.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import org.json.JSONObject;

import vshow.entity.User;
import vshow.account.DownloadTask;
import vshow.login.UserSession;

public class Pay_Card_Two extends BaseActivity {	
	
	Context context;
	
	private Button backButton;
	private Button nextButton;
	private User user;
	private String cardType = "";
	private TextView userNameText;
	private TextView moneyText;
	private TextView cardTypeText;
	EditText cardNumberInput;
    EditText cardPwdInput;
	long roomIdx;
	int paySourceType;
	private int money;
	private String orderId;
	String adUrl;
	
	String cardNum2;
	String cardNum1;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		// Message 0 is the final payment result. The title is chosen by searching the content for
		// keywords in a fixed order; the first match wins, and only unmatched content uses the
		// bundle title. The failure text from submitPayment, for example, matches the last
		// keyword. Message 2 shows a plain alert and leaves the progress dialog open.
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case 0:
				final Bundle bundle = msg.getData();
				dismissProgress();				
				String title = "";
				final String content = bundle.getString("content");
				if (content.indexOf("订单数") >= 0) {
					title = "充值提示（充值成功*2）";
				}else if (content.indexOf("订单重复") >= 0) {
					title = "充值提示（订单重复提交*1）";
				} else if (content.indexOf("提交频繁") >= 0) {
					title = "充值提示（提交频繁*3）";
				}else if (content.indexOf("购买数大于限购") >= 0) {
					title = "充值提示（购买数大于限购*4）";
				}else if(content.indexOf("提交异常") >= 0) {
					title = "充值提示（提交异常*5）";
				}else if (content.indexOf("充值失败") >= 0) {
					title = "充值提示（充值失败*6）";
				}else{
					title = bundle.getString("title");	
				}
				showResultDialog(Pay_Card_Two.this, title, content);
				break;
			case 2:
				Bundle bundle2 = msg.getData();
				ApiUtils.showAlertDialog(Pay_Card_Two.this, bundle2.getString("title"), bundle2.getString("content"));
				break;
			}
		}
	};
	
	/**
	 * Confirming this dialog finishes the activity, which ends the payment flow.
	 */
	private void showResultDialog(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setIcon(2130837677).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
	}
	
	/**
	 * Sends the order, amount (as both amount and select_amount) and card data, then returns the
	 * raw reply. Any exception leaves an empty string, which submitPayment answers by polling
	 * instead.
	 */
	String requestPay(){
		String requestUrl = "http://api.liveshow.example/phone/19pay/pay.ashx?useridx=" + user.idx +
				"&order_id=" + orderId + 
				"&amount=" + money +
				"&select_amount=" + money +
				"&cardnum1=" + cardNum1 +
				"&cardnum2=" + cardNum2 + 
			    "&sign=" +user.sign;
		String ret = "";
		try {
			ret = DownloadTask.fetchText(requestUrl);
		} catch (Exception ex) {}
		return ret;
	}
	
	// Polls the order status every 10 seconds, at most 12 times, while the result is 0
	String pollPayResult(){
		// Sleeps before each request, so even an immediate answer takes 10 s. The counter starts
		// at 1, so the twelfth reply of 0 ends the loop, about two minutes in all. Any exception
		// stops polling and returns the last text fetched, or an empty string if none was fetched.
		String pollUrl = "http://api.liveshow.example/phone/19pay/callback.ashx?" +
				"useridx=" + user.idx +
				"&order_no=" + orderId + 
				"&sign=" +user.sign;
		String ret = "";
		try {
			int i = 1;
			int result = 0;
			while (true) {
				Thread.sleep(10000);
				ret = DownloadTask.fetchText(pollUrl);
				JSONObject json = new JSONObject(ret);
				result = json.getInt("result");
				if (result==0 && i < 12) {
					i++;
				}else{
					break;
				}
			}
		} catch (Exception ex) {}
		return ret;
	}
	
	void submitPayment() {
		this.progressDialog = ApiUtils.showProgressDialog((Context) this, (CharSequence) "请稍等!正在处理订单...");
		new Thread() {
			int result = 0;
			String ret = "";

			// Reduces the outcome to 1 or 0. A polled status of 1 or -7016 counts as already paid
			// and skips sending the card. Otherwise the card is submitted, and its
			// return_data.result counts as success when it is non-negative or -7016. Any network
			// or JSON exception becomes a failure.
			public void run() {
				ret = pollPayResult();
				try {
					JSONObject json = new JSONObject(ret);
					result = json.getInt("result");
					if (result == 1) {
						result = 1;
					} else if (result == -7016) {
						result = 1;
					} else {
						ret = requestPay();
						// An empty reply means the request threw. The polled status text is parsed
						// next in its place.
						if (ret.trim().equals("")) {
							ret = pollPayResult();
						}
						json = new JSONObject(ret);
						result = json.getJSONObject("return_data").getInt("result");
						if (result >= 0) {
							result = 1;
						} else if (result == -7016) {
							result = 1;
						} else {
							result = 0;
						}
					}
				} catch (Exception ex) {
					result = 0;
				}
				Bundle bundle = new Bundle();
				Message msg = new Message();
				if (result == 1) {
					msg.what = 0;
					// Only the in-memory user is changed: for example, ownerBill 120 and money 50
					// give 170. Both outcomes use message 0, so handler titles them by their
					// content.
					int currentgold = (int) (user.ownerBill + money);
					user.ownerBill = currentgold;
					bundle.putString("content", "充值成功");
					msg.setData(bundle);
				} else {
					msg.what = 0;
					bundle.putString("title", "充值提示（充值失败*6）");
					bundle.putString("content", "充值失败");
					msg.setData(bundle);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	ProgressDialog progressDialog = null;
	
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_card_two);
		context = (Context)getApplication();
		
		Intent intent = getIntent();
		// These extras come from Pay_Card_One. A missing amount or order id becomes 0 or null and
		// is used as-is in the request URLs.
		money = intent.getIntExtra("moneyVal", 0);
		orderId = intent.getStringExtra("orderId");
		roomIdx = intent.getLongExtra("roomIdx", 0);
		paySourceType = intent.getIntExtra("paysourceType", 0);
		adUrl = intent.getStringExtra("adurl");
		cardType = intent.getStringExtra("cardType");
		
        backButton = (Button) findViewById(R.id.btn_back);
        nextButton = (Button) findViewById(R.id.btn_next);
        userNameText = (TextView) findViewById(R.id.pay_user_txt);
        moneyText = (TextView) findViewById(R.id.pay_money_txt);
        cardTypeText = (TextView) findViewById(R.id.pay_type_txt);
        cardNumberInput = (EditText) findViewById(R.id.card_number_txt);
        cardPwdInput = (EditText) findViewById(R.id.card_pwd_txt);
		
		UserSession.getInstance();
		user = UserSession.getUser();
		
		if (user != null && user.idx > 0) {
			userNameText.setText(user.nickname);
		}
		moneyText.setText(new StringBuilder().append(money).append("元").toString());
		cardTypeText.setText(cardType);
        
		//返回
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		
		//下一步
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				cardNum1 = cardNumberInput.getText().toString().trim();
				cardNum2 = cardPwdInput.getText().toString().trim();
				// After trimming, the number must be longer than 5 characters and the password
				// longer than 4. Shorter input shows a dialog whose OK button closes this screen.
				if((cardNum1.length() <= 5)||(cardNum2.length() <= 4)){
					showResultDialog(Pay_Card_Two.this, "提示", "卡号或密码错误,请重新输入");
				}else{
				
				// Shows both values back so they can be checked before the card is used. Only the
				// positive button starts submitPayment.
				String msg = "卡号:"+"    "+cardNum1+"\n"+"密码:"+"   "+cardNum2;
				new AlertDialog.Builder(Pay_Card_Two.this).setIcon(android.R.drawable.dialog_frame)
				.setTitle("卡号密码较为重要,请仔细核对").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitPayment();
					}
				}).setNegativeButton(R.string.cancel, null).show();
				
				}
			}
		});
		
	}
}
