/*
 * Runs the first step of prepaid-card recharge. The user picks a card type from a popup list and
 * an amount from two radio groups, then asks the server for an order number. The amount is kept in
 * money and the card type in selectedMoneyType. submitOrder runs createOrder on a worker thread
 * and reports back through handler. The handler either opens Pay_Card_Two with the amount, order
 * id and card type, or shows an alert. Caller arguments arrive through static fields that start2
 * sets, not through intent extras.
 */
package vshow.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import vshow.adapter.MoneyTypeAdapter;
import vshow.entity.User;
import vshow.account.DownloadTask;
import vshow.global.RankTitles;
import vshow.login.LoginManager;
import vshow.login.UserSession;

public class Pay_Card_One extends BaseActivity {	
	
	/**
	 * Static so that start2 can set it before any instance exists. The value persists across
	 * launches until the next start2 call.
	 */
	static long payCardId = 0;
	static int payCardType = 0;
	static String payCardName;
	static String TAG = "Pay_Card_One";
	
	Context context;
	
	private Button backButton;
	private Button nextButton;
	View popupView;
	PopupWindow popupWindow;	
	ListView moneyTypeList;
	int money;
	MoneyTypeAdapter moneyTypeAdapter;
	private User user;
	TextView moneyTypeText;
	private TextView userNameText;
	private TextView balanceText;
	RadioGroup moneyGroup1;
	RadioGroup moneyGroup2;
	RelativeLayout moneyTypeLayout;
	private LoginManager inputValidator;
	/**
	 * Index into moneyTypes. It starts at 0, so the first card name is shown until a row in the
	 * popup list is chosen.
	 */
	int moneyTypeIndex = 0;
	String selectedMoneyType = "";
	String[] moneyTypes = RankTitles.cardNames;
	Boolean checked = false;
	
	public static void start2(Context context, long payCardId,int payCardType, String payCardName)
	{
	   
		Intent mIntent = new Intent();
		mIntent.setClass(context, Pay_Card_One.class);
		Pay_Card_One.payCardId = payCardId;
		Pay_Card_One.payCardType = payCardType;
		Pay_Card_One.payCardName = payCardName;
		context.startActivity(mIntent);
	}
	
	// Builds the money type popup and shows it centered below the selector
	private void showWindow() {
		moneyTypeAdapter = new MoneyTypeAdapter(context, moneyTypes);
		moneyTypeList.setAdapter(moneyTypeAdapter);
		// The popup is as wide as the selector and wraps its content height (-2 is wrap_content).
		// Because it is focusable, it takes touches until it is dismissed.
		popupWindow = new PopupWindow(popupView, moneyTypeLayout.getWidth(), -2, true);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// Centers the popup under the selector. The two widths are equal, so a width of 600
			// gives -300 + 300 = 0.
			int xOffset = -popupWindow.getWidth() / 2 + moneyTypeLayout.getWidth() / 2;
			popupWindow.showAsDropDown(moneyTypeLayout, xOffset, 1);
		}
	}
	
	/**
	 * Asks the server to create an order for the current amount and returns the order number from
	 * the reply. A failed fetch or an unparsable reply leaves 0, which submitOrder treats as a
	 * failed order. -900 is the reply submitOrder maps to an invalid-amount alert.
	 */
	int createOrder(){
		
		String mUrl = "http://api.liveshow.example/phone/createorder.ashx?useridx=" + user.idx + "&amount=" + money+"&type=17&buyType=0&sign=" + user.sign +"&d=" + System.currentTimeMillis();
		int ret = 0;
		try {
			ret = Integer.parseInt(DownloadTask.fetchText(mUrl));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		// Runs on the main thread. Message 0 carries the orderId from the worker and opens the
		// card-entry screen. Message 2 carries an alert title and content. Both cases dismiss the
		// progress dialog first.
		public void handleMessage(Message msg){
			Intent intent = new Intent();
			switch (msg.what) {
			case 0:
				dismissProgress();
				intent.setClass(Pay_Card_One.this, Pay_Card_Two.class);
				intent.putExtra("moneyVal", money);
				intent.putExtra("orderId", msg.getData().getString("orderId"));
				intent.putExtra("cardType", selectedMoneyType);
				startActivity(intent);
				break;
			case 2:
				dismissProgress();
				Bundle bundle = msg.getData();
				ApiUtils.showAlertDialog(Pay_Card_One.this, bundle.getString("title"), bundle.getString("content"));
				break;
			}
		}
	};
	
	/**
	 * Requires a logged-in user and a positive amount. money stays 0 until a radio button is
	 * checked, and also when a button's text is not a number. The worker's result maps as follows:
	 * -900 gives an invalid-amount alert, a positive value becomes the order id, and anything else
	 * (including 0 from a failed fetch) gives an order-failure alert.
	 */
	final void submitOrder() {
		if (inputValidator.checkLoginOrShowTips()) {
			if (money > 0) {
				// Closes any dialog left from an earlier tap before showing a new one, so
				// progressDialog refers to only one dialog.
				dismissProgress();
				progressDialog = ApiUtils.showProgressDialog((Context) this, (CharSequence) "正在生成订单");
				(new Thread() {
					public void run() {
						Bundle bundle = new Bundle();
						Message msg = new Message();
						int ret = createOrder();
						if (ret == -900) {
							bundle.putString("title", "提示");
							bundle.putString("content", "请选择正确的充值金额!");
							msg.what = 2;
						} else if (ret > 0) {
							bundle.putString("orderId", String.valueOf(ret));
							msg.what = 0;
						} else {
							bundle.putString("title", "提示");
							bundle.putString("content", "生成订单失败!");
							msg.what = 2;
						}
						msg.setData(bundle);
						handler.sendMessage(msg);
					}			
				}).start();				
			} else {
				ApiUtils.showAlertDialog(this, "提示", "请选择正确正确的充值金额!");
			}			
		}
	}
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * After dismissing, the reference is cleared, so a repeated call does nothing.
	 */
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
		setContentView(R.layout.pay_card_one);
		context = (Context)getApplication();
        backButton = (Button) findViewById(R.id.btn_back);
        nextButton = (Button) findViewById(R.id.btn_card_next);
        moneyTypeLayout = (RelativeLayout) findViewById(R.id.card_money_type);
        moneyTypeText = (TextView) findViewById(R.id.card_money_type_text);
        userNameText = (TextView)findViewById(R.id.pay_user_name);
		balanceText = (TextView)findViewById(R.id.user_balance);
		moneyGroup1 = (RadioGroup)findViewById(R.id.paycard_money_group_1); 
		moneyGroup2 = (RadioGroup)findViewById(R.id.paycard_money_group_2);
		popupView = LayoutInflater.from(context).inflate(R.layout.pay_card_money_popupwindow, null);
		moneyTypeList = (ListView)popupView.findViewById(R.id.pay_card_money_popupwindow_display);
		
		UserSession.getInstance();
		// Name and balance are filled in only when the user is non-null with an idx above 0.
		user = UserSession.getUser();
		
		if (user != null && user.idx > 0) {
			userNameText.setText(user.nickname);
			balanceText.setText(new StringBuilder().append(user.ownerBill).append("秀币").toString());
		}
		
		selectedMoneyType = moneyTypes[moneyTypeIndex];
		moneyTypeText.setText(selectedMoneyType);
		inputValidator = new LoginManager(this, handler);
		
		//返回
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		
		moneyTypeLayout.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				showWindow();
			}
		});
		
		moneyTypeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a row updates both the index and the displayed name, then closes the
				// popup.
				moneyTypeIndex = position;
				selectedMoneyType = moneyTypes[position];
				moneyTypeText.setText(selectedMoneyType);
				popupWindow.dismiss();
			}
		});
		
		
		// Keeps only one amount checked across both radio groups
		class MoneyCheckedListener implements OnCheckedChangeListener {

			/**
			 * Each group gets its own listener instance. Reattaching `this` to the other group
			 * works because the listener keeps no state of its own.
			 */
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checked= true;
				RadioButton rb = (RadioButton) findViewById(checkedId);
				try {
					// The button label is the amount, so a label of "50" gives money = 50. A null
					// button or a non-numeric label gives 0, which submitOrder rejects.
					money = Integer.parseInt(rb.getText().toString().trim());
				} catch (Exception ex) {
					money = 0;
				}
				// The listener must be detached before clearCheck. Otherwise clearCheck would call
				// it with id -1, findViewById would return null, parsing would fail, and money
				// would reset to 0, wiping the amount just chosen.
				if (group.getId() == R.id.paycard_money_group_1) {
					moneyGroup2.setOnCheckedChangeListener(null);
					moneyGroup2.clearCheck();
					moneyGroup2.setOnCheckedChangeListener(this);
				}
				if (group.getId() == R.id.paycard_money_group_2) {
					moneyGroup1.setOnCheckedChangeListener(null);
					moneyGroup1.clearCheck();
					moneyGroup1.setOnCheckedChangeListener(this);
				}
			}
			
		}
		
		moneyGroup1.setOnCheckedChangeListener(new MoneyCheckedListener());
		moneyGroup2.setOnCheckedChangeListener(new MoneyCheckedListener()); 
		
		//下一步
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				submitOrder();
				
			}
		});	
	}
	
	@Override
	public void onDestroy()
    {
		super.onDestroy();
		
		String strLog = TAG; 
	}
	
}
