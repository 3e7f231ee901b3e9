/*
 * Returns to Home with the "select" extra set to 2, then finishes the purchase screen so that it
 * leaves the back stack.
 */
package vshow.activity;

import android.content.Intent;
import android.view.View;

final class GreenCardHomeClickListener implements View.OnClickListener {
    private GreenCardBuy greenCardBuy;

	GreenCardHomeClickListener(GreenCardBuy greenCardBuy) {
		this.greenCardBuy = greenCardBuy;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent();  
	    intent.setClass(this.greenCardBuy, Home.class); 
	    intent.putExtra("select", 2); 
	    this.greenCardBuy.startActivity(intent); 
		this.greenCardBuy.finish();
	}
}
