/*
 * Runs the blocking purchase request off the UI thread and hands its reply text, which may be
 * empty, to the fragment's handler as message 0x4111.
 */
package vshow.rooms;

import android.os.Message;

final class BuyThread extends Thread {
    private VipMallFragment fragment;

    BuyThread(VipMallFragment vipMallFragment) {
        this.fragment = vipMallFragment;
    }

    @Override
    public final void run() {
        String requestPurchase = this.fragment.requestPurchase();
        Message obtainMessage = this.fragment.handler.obtainMessage(0x4111, requestPurchase);
        this.fragment.handler.sendMessage(obtainMessage);
    }
}
