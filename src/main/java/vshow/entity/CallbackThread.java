/*
 * Background thread that runs XiaomiPay.fetchCallback off the handler's thread and posts the
 * returned text to PayHandler as message 100051 for parsing.
 */
package vshow.entity;

import android.os.Message;

/**
 * 获取回调结果
 */
final class CallbackThread extends Thread {

    // 充值实例
    private XiaomiPay owner;

    CallbackThread(XiaomiPay owner) {
        this.owner = owner;
    }

    @Override
	public void run() {
        String postContent = owner.fetchCallback();
        Message msg = owner.handler.obtainMessage(100051, postContent);
        owner.handler.sendMessage(msg);
    }
}
