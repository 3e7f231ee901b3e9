/*
 * Handles messages on the recharge page's handler: code 100050 hides the shared cover image, and
 * code 100051 carries a coin balance that is stored on the session user, then either saved to
 * UserSession or forwarded to the parent handler, and finally shown in the balance text.
 */
package vshow.entity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import vshow.login.UserSession;

final class CoinHandler extends Handler {

    private RechargeView page;

    CoinHandler(RechargeView page) {
        this.page = page;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100050:
                RechargeView.coverImage.setVisibility(View.GONE);
                break;
            case 100051:
                // msg.obj must hold an Integer, or the cast and unboxing throw.
                int coin = (Integer) msg.obj;
                User user = UserSession.getInstance().getUser();
                user.ownerBill = coin;
                if (this.page.parentHandler == null) {
                    UserSession.getInstance().saveUser(user);
                } else {
                    this.page.parentHandler.sendMessage(this.page.parentHandler
                            .obtainMessage(100051, coin));
                }
                this.page.balanceText.setText(coin + "秀币");
                break;
        }
    }
}
