/*
 * Opens Home with the extra select set to 3. It uses the fragment's application context as the
 * class source and starts the activity through the fragment.
 */
package vshow.rooms;

import android.content.DialogInterface;
import android.content.Intent;

import vshow.activity.Home;

final class RechargeClickListener implements DialogInterface.OnClickListener {
    private PurchaseHandler handler;

    RechargeClickListener(PurchaseHandler purchaseHandler) {
        this.handler = purchaseHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        intent.setClass(this.handler.fragment.context, Home.class);
        intent.putExtra("select", 3);
        this.handler.fragment.startActivity(intent);
    }
}
