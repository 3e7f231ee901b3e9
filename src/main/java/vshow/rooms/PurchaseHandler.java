/*
 * Turns the purchase reply that BuyThread posts into user updates and dialogs, on the Looper of
 * the thread that built the fragment. It handles only message 0x4111. It first dismisses the
 * waiting dialog, then parses the reply as JSON. On result 1 it updates the session user, shows
 * the new balance and saves the user. Any other result shows the server's msg. Any exception on
 * this path ends in a generic alert.
 */
package vshow.rooms;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.api.util.ApiUtils;

import org.json.JSONObject;

import vshow.entity.User;
import vshow.login.UserSession;

final class PurchaseHandler extends Handler {
    /**
     * Package-private so that RechargeClickListener can reach the fragment's context and
     * startActivity.
     */
    VipMallFragment fragment;

    PurchaseHandler(VipMallFragment vipMallFragment) {
        this.fragment = vipMallFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            String str = (String) message.obj;
            User user;
            switch (message.what) {
                case 0x4111 /*16657*/:
                    this.fragment.dismissProgress();
                    // requestPurchase returns an empty string on any exception, so both empty and
                    // null mean no reply was received.
                    if (str == null || str.length() <= 0) {
                        ApiUtils.showAlertDialog(this.fragment.home, "提示", "购买失败:");
                        return;
                    }
                    JSONObject jSONObject = new JSONObject(str);
                    // getInt throws if result is missing or not numeric, which leads to the catch
                    // below and its generic alert.
                    if (jSONObject.getInt("result") == 1) {
                        int i;
                        VipMallFragment vipMallFragment;
                        // The green card tab reads coin from the top level and sets card to 1; the
                        // VIP tabs read level and coin from a nested msg object.
                        if (this.fragment.selectedTab == 2) {
                            i = jSONObject.getInt("coin");
                            // The user is read again from the session instead of taken from the
                            // fragment, then saved back after the edit.
                            user = UserSession.getInstance().getUser();
                            user.card = 1;
                            user.ownerBill = i;
                            this.fragment.userCashText.setText(new StringBuilder(String.valueOf(user.ownerBill)).append("秀币").toString());
                            UserSession.getInstance().saveUser(user);
                            vipMallFragment = this.fragment;
                            new AlertDialog.Builder(this.fragment.home).setIcon(2130837600).setTitle("提示").setMessage("购买成功！").setPositiveButton("确定", new DismissClickListener()).show();
                            return;
                        }
                        String[] strArr = new String[]{"紫色VIP", "黑色VIP"};
                        JSONObject jSONObject2 = jSONObject.getJSONObject("msg");
                        int i2 = jSONObject2.getInt("level");
                        i = jSONObject2.getInt("coin");
                        user = UserSession.getInstance().getUser();
                        user.level = i2;
                        user.ownerBill = i;
                        this.fragment.userCashText.setText(new StringBuilder(String.valueOf(user.ownerBill)).append("秀币").toString());
                        UserSession.getInstance().saveUser(user);
                        this.fragment.dismissProgress();
                        vipMallFragment = this.fragment;
                        // Tab 0 maps to the first label and tab 1 to the second; tab 2 has already
                        // returned above.
                        new AlertDialog.Builder(this.fragment.home).setIcon(2130837600).setTitle("提示").setMessage("恭喜您升级为 " + strArr[this.fragment.selectedTab]).setPositiveButton("确定", new DismissClickListener()).show();
                        return;
                    }
                    str = jSONObject.getString("msg");
                    // Only an exact match on this text offers the recharge button; any other msg
                    // gets a plain alert.
                    if (str.equals("余额不足")) {
                        new AlertDialog.Builder(this.fragment.home).setTitle("提示").setIcon(2130837600).setMessage(new StringBuilder(String.valueOf("购买失败:")).append(str).toString()).setPositiveButton("立即充值", new RechargeClickListener(this)).setNegativeButton("取消", new CancelClickListener()).create().show();
                        return;
                    } else {
                        ApiUtils.showAlertDialog(this.fragment.home, "提示", new StringBuilder(String.valueOf("购买失败:")).append(str).toString());
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
            ApiUtils.showAlertDialog(this.fragment.home, "提示", "购买异常");
        }
    }
}
