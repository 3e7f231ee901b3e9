/*
 * Starts a VIP purchase. With no cached user it shows a re-login progress dialog and stops;
 * otherwise it stores a waiting dialog, which PurchaseHandler later dismisses, and runs BuyThread.
 */
package vshow.rooms;

import android.view.View;

import com.api.util.ApiUtils;

final class BuyClickListener implements View.OnClickListener {
    private VipMallFragment fragment;

    BuyClickListener(VipMallFragment vipMallFragment) {
        this.fragment = vipMallFragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.user == null) {
            this.fragment.progressDialog = ApiUtils.showProgressDialog(this.fragment.home, "请重新登陆");
            return;
        }
        this.fragment.progressDialog = ApiUtils.showProgressDialog(this.fragment.home, "正在购买,请稍等...");
        new BuyThread(this.fragment).start();
    }
}
