/*
 * Sets the purchase price from the checked amount button: money_1 gives 30, money_3 gives 90,
 * money_6 gives 180 and money_12 gives 300.
 */
package vshow.activity;

import android.widget.RadioGroup;

import com.zalveren.vshow.R;

final class GreenCardMoneyChangeListener implements RadioGroup.OnCheckedChangeListener {
    private GreenCardBuy greenCardBuy;

	GreenCardMoneyChangeListener(GreenCardBuy greenCardBuy) {
		this.greenCardBuy = greenCardBuy;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
		switch (radiogroup.getCheckedRadioButtonId()) {
		case R.id.money_1:
			this.greenCardBuy.price = 30;
			break;

		case R.id.money_3:
			this.greenCardBuy.price = 90;
			break;

		case R.id.money_6:
			this.greenCardBuy.price = 180;
			break;

		case R.id.money_12:
			this.greenCardBuy.price = 300;
			break;
		// Any other checked id, including none, keeps the previously set price.
		default:
			break;
		}
		
	}
}
