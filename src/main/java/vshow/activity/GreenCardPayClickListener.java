/*
 * Opens Home with buyType 1, select 3 and payMoney set to the price chosen by the money listener.
 * Unlike the home button, it leaves the purchase screen open.
 */
package vshow.activity;

import android.content.Intent;
import android.view.View;

final class GreenCardPayClickListener implements View.OnClickListener {
    private GreenCardBuy greenCardBuy;

	GreenCardPayClickListener(GreenCardBuy greenCardBuy) {
		this.greenCardBuy = greenCardBuy;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent();  
	    intent.setClass(this.greenCardBuy, Home.class); 
	    intent.putExtra("buyType", 1);
	    intent.putExtra("select", 3); 
	    intent.putExtra("payMoney", this.greenCardBuy.price); 
	    this.greenCardBuy.startActivity(intent); 
	}
}
