/*
 * Background thread that calls XiaomiPay.createOrder and posts the number as a string to
 * PayHandler with code 100052.
 */
package vshow.entity;

import android.os.Message;

final class OrderThread extends Thread {
    private XiaomiPay owner;

    OrderThread(XiaomiPay pay) {
        owner = pay;
    }

    @Override
    public void run() {
        int orderNo = owner.createOrder();
        // A failed order arrives as "0", which PayHandler sends to its failure branch.
        Message msg = owner.handler.obtainMessage(100052,
                String.valueOf(orderNo));
        owner.handler.sendMessage(msg);
    }
}
