/*
 * Screen for buying a green card with a chosen amount. It wires a back button, a buy button and an
 * amount radio group to three listeners that each receive this activity, and price starts at 30.
 */
package vshow.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;

import com.zalveren.vshow.R;

public class GreenCardBuy extends BaseActivity {
	private Button backButton;
	private Button buyButton;
	private RadioGroup moneyGroup;

	int price = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.green_card_buy);
		this.backButton = (Button) findViewById(R.id.btn_back);
		this.buyButton = (Button) findViewById(R.id.btn_Buy);
		this.moneyGroup = (RadioGroup) findViewById(R.id.money_radiogroup);

		backButton.setOnClickListener(new GreenCardHomeClickListener(this));
		buyButton.setOnClickListener(new GreenCardPayClickListener(this));
		moneyGroup.setOnCheckedChangeListener(new GreenCardMoneyChangeListener(
				this));
	}
}
