/*
 * Starts an in-app recharge. The constructor checks app login, shows a progress dialog and starts
 * SDK init with this object as listener. a and b turn SDK results into messages for PayHandler,
 * which runs createOrder and fetchCallback on background threads. The package-private fields are
 * shared state that PayHandler, OrderThread and CallbackThread read and write directly. Outcomes
 * reach the caller through callbackHandler.
 */
package vshow.entity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.api.util.ApiUtils;

import vshow.account.DownloadTask;
import vshow.login.LoginManager;
import vshow.login.UserSession;

/**
 * 小米充值
 */
public final class XiaomiPay implements com.xiaomi.gamecenter.sdk.g,com.xiaomi.gamecenter.sdk.h
{
    // 充值额度
    int amount = 0;

    // 房间号
    private long roomIdx = 0;

    // 订单号
    int orderNo = 0;

    // 回调Handler
    Handler callbackHandler = null;

    // 等待动画框
    ProgressDialog progressDialog = null;

    // 请求处理
    Handler handler = new PayHandler(this);

    // 上下文
    Activity activity;

    // 用户登录
    LoginManager payHelper;

    //用户
    User user;

    public XiaomiPay(Activity activity, int amount, Handler callbackHandler) {
        // roomIdx 0 means createOrder leaves out roomidx.
        this(activity, amount, 0, callbackHandler);
    }

    public XiaomiPay(Activity activity, int amount, long roomIdx,
                     Handler callbackHandler) {
        this.activity = activity;
        this.payHelper = new LoginManager(activity, callbackHandler);
        // 检查登录状态
        if (payHelper.checkLoginOrShowTips()) {
            UserSession.getInstance();
            user = UserSession.getUser();
            this.amount = amount;
            this.roomIdx = roomIdx;
            this.callbackHandler = callbackHandler;
            // 显示等待动画框
            progressDialog = ApiUtils.showProgressDialog(activity, "正在登录小米账户");
            //连接初始化
            com.xiaomi.gamecenter.sdk.e.a().a(activity, this);
        }
    }

    /**
     * 获取回调
     */
    final String fetchCallback() {
        // Returns "" when the request throws; PayHandler then fails to parse it and shows its
        // error dialog.
        String json = "";
        String callback = "http://pay.backend.example/phone/xiaomipay/callback.ashx";
        StringBuilder sb = new StringBuilder(callback);
        sb.append("?useridx=").append(user.idx);
        sb.append("&order_no=").append(orderNo);
        sb.append("&buytype=").append(0);
        sb.append("&sign=").append(user.sign);
        // The current time in milliseconds makes each request URL differ.
        sb.append("&d=").append(System.currentTimeMillis());
        try {
            //获取回调结果字符串
            json = DownloadTask.fetchText(sb.toString());
        } catch (Exception e) {

        }

        return json;
    }



    /**
     * 生产订单
     */
    public final int createOrder() {
        String order = "http://pay.backend.example/phone/createorder.ashx";
        StringBuilder sb = new StringBuilder(order);
        sb.append("?useridx=").append(user.idx);
        sb.append("&amount=").append(amount);
        sb.append("&type=").append(26);
        sb.append("&sign=").append(user.sign);
        // 房间号
        if (roomIdx > 0) {
            sb.append("&roomidx=").append(roomIdx);
        }
        int __orderno = 0;
        try {
            //获取订单号
            String json = DownloadTask.fetchText(sb.toString());
            // The reply must be a bare integer. Anything else, or a failed request, returns 0,
            // which PayHandler treats as a failed order.
            __orderno = Integer.parseInt(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return __orderno;
    }


    /**
     * 小米初始化登录回调
     */
    @Override
    public void a(int resultCode) {

        // Init result 0 becomes 100054, which starts order creation, and -18006 is passed through
        // unchanged. Every other code becomes 100055, the login failure path.
        if(resultCode == 0){
            Message message = handler.obtainMessage();
            message.what = 100054;
            handler.sendMessage(message);
        }else if(-18006 == resultCode){
            Message message = handler.obtainMessage();
            message.what = -18006;
            handler.sendMessage(message);
        }else{
            Message message = handler.obtainMessage();
            message.what = 100055;
            handler.sendMessage(message);
        }
    }

    /**
     * 小米支付回调
     */
    @Override
    public void b(int resultCode) {
        // The pay result code is forwarded unchanged as msg.what. PayHandler acts on 0, -18003,
        // -102 and -18006; any other code only closes the dialog.
        Message message = handler.obtainMessage();
        message.what = resultCode;
        handler.sendMessage(message);
        Log.d("Pay", "code:"+resultCode);
    }

}
