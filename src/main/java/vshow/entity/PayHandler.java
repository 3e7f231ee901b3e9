/*
 * Drives the recharge flow, keyed on msg.what, on the looper of the thread that built XiaomiPay.
 * It reads and writes XiaomiPay's package fields directly. Login success (100054) starts
 * OrderThread. Its order number (100052) is packed into MiBuyInfo and reposted as 100053, which
 * hands it to the SDK. The SDK's pay result returns through XiaomiPay.b; code 0 starts
 * CallbackThread, and that thread's server reply (100051) updates the stored coin balance.
 * Outcomes reach the caller through callbackHandler.
 */
package vshow.entity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

import vshow.login.UserSession;
import vshow.util.UiUtil;

/**
 * 小米充值消息处理
 */
final class PayHandler extends Handler {

    // 充值实例
    private XiaomiPay owner;

    PayHandler(XiaomiPay pay) {
        owner = pay;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Every message first closes any open progress dialog, so the one opened in the
            // XiaomiPay constructor closes on the first reply, whatever it is.
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 处理请求
        switch (msg.what) {
            case 0:// 获取回调结果
                // Pay result 0 from XiaomiPay.b leads to the server confirmation, which is fetched
                // on a background thread.
                new CallbackThread(owner).start();
                break;

            case 100051:// 支付回调

                // 100050 goes to callbackHandler before the reply is parsed, so it is sent on
                // success and on failure alike.
                owner.callbackHandler.sendEmptyMessage(100050);
                try {
                    JSONObject j = new JSONObject((String) msg.obj);
                    if (j.getInt("result") == 1) {

                        // The server's coin value replaces ownerBill and the session user is
                        // saved. Only then does callbackHandler receive 100051 with the new
                        // balance as obj.
                        int ownerbill = j.getInt("coin");
                        UserSession.getInstance();
                        User user = UserSession.getUser();
                        user.ownerBill = ownerbill;
                        UserSession.getInstance();
                        UserSession.saveUser(user);

                        // 成功
                        owner.callbackHandler.sendMessage(owner.callbackHandler
                                .obtainMessage(100051, ownerbill));
                        new AlertDialog.Builder(owner.activity)
                                .setIcon(R.drawable.alert_dialog_icon)
                                .setTitle("提示").setMessage("支付成功。订单号为:" + owner.orderNo)
                                .setPositiveButton(R.string.ok,
                                        new EmptyDialogClickListener()).show();
                    } else {
                        // 失败
                        new AlertDialog.Builder(owner.activity)
                                .setIcon(R.drawable.alert_dialog_icon)
                                .setTitle("提示")
                                .setMessage(j.getString("msg"))
                                .setPositiveButton(R.string.ok,
                                        new EmptyDialogClickListener()).show();
                    }
                } catch (Exception e) {
                    // Covers any parse or key error, including the empty string that fetchCallback
                    // returns when the request fails.
                    new AlertDialog.Builder(owner.activity)
                            .setIcon(R.drawable.alert_dialog_icon)
                            .setTitle("提示")
                            .setMessage("充值服务器异常！请联系客服：400-1234567")
                            .setPositiveButton(R.string.ok,
                                    new EmptyDialogClickListener()).show();
                }

                break;

            case 100052:// 订单号

                try {
                    if (owner.progressDialog != null) {
                        owner.progressDialog.dismiss();
                        owner.progressDialog = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The string posted by OrderThread is parsed back to an int. The 0 that
                // createOrder returns on any error falls into the else branch.
                owner.orderNo = Integer.parseInt((String) msg.obj);
                if (owner.orderNo > 0) {

                    //封装支付数据
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    // The order number, the user's idx and the amount go into MiBuyInfo. It is
                    // then reposted as 100053 rather than passed to the SDK here.
                    miBuyInfo.a(String.valueOf(owner.orderNo));
                    miBuyInfo.c(String.valueOf(owner.user.idx));
                    miBuyInfo.b(owner.amount);
                    owner.handler.sendMessage(owner.handler
                            .obtainMessage(100053, miBuyInfo));
                } else {
                    owner.callbackHandler.sendEmptyMessage(100050);
                    // 失败
                    new AlertDialog.Builder(owner.activity)
                            .setIcon(R.drawable.alert_dialog_icon)
                            .setTitle("提示")
                            .setMessage("生成订单失败！请检查网络是否正常")
                            .setPositiveButton(R.string.ok,
                                    new EmptyDialogClickListener()).show();
                }
                break;

            case 100053:
                //调用支付
                 MiBuyInfo miBuyInfo = (MiBuyInfo) msg.obj;
                // XiaomiPay is passed as the listener, so the pay result comes back through its b
                // method.
                com.xiaomi.gamecenter.sdk.e.a().a(owner.activity, miBuyInfo, owner);
                break;

            case 100054:
                //登录成功
                UiUtil.showToast(owner.activity, "小米账户登录成功");
                // After SDK login the app login is checked again. An amount of 0 or less shows an
                // alert and creates no order.
                if (owner.payHelper.checkLoginOrShowTips()) {
                    if (owner.amount > 0) {
                        new OrderThread(owner).start();
                    } else {
                        ApiUtils.showAlertDialog(owner.activity, "提示",
                                "请选择正确或输入正确的充值金额!");
                    }
                }
                break;
            case -18006:
                UiUtil.showLongToast(owner.activity,R.string.demo_islogin);
                break;


            case -18003:
                // Only tells callbackHandler with 100050; no dialog is shown.
                owner.callbackHandler.sendEmptyMessage(100050);
                break;

            case -102:
                UiUtil.showLongToast(owner.activity,R.string.demo_payment_please_login);
                break;

            // XiaomiPay.a posts this for every init result other than 0 and -18006.
            case 100055://登录失败
                owner.callbackHandler.sendEmptyMessage(100050);
                Toast.makeText(owner.activity, "登录失败", Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
