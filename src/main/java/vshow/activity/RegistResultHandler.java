/*
 * Applies registration outcomes to the Regist screen. It first dismisses and clears any progress
 * dialog. It then shows a failure toast for code 100010, or for code 100009 announces success,
 * opens messages and moves on to RegistOk.
 */
package vshow.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalveren.vshow.R;

import vshow.util.UiUtil;

final class RegistResultHandler extends Handler {

    private Regist regist;

    RegistResultHandler(Regist regist) {
        this.regist = regist;
    }

    @Override
    public final void handleMessage(Message msg) {

        // This runs before the switch, for every message code, so any result closes the dialog.
        if (regist.progressDialog != null) {
            regist.progressDialog.dismiss();
            Regist.clearProgressDialog(regist);
        }

        switch (msg.what) {
            // 注册失败
            case 100010:
                // A non-null but empty message shows no toast at all. Only a null obj falls back
                // to regist_fail.
                if (msg.obj != null) {
                    String info = (String) msg.obj;
                    if (!TextUtils.isEmpty(info))
                        UiUtil.showToast(regist, info);
                } else {
                    UiUtil.showToast(regist, R.string.regist_fail);
                }
                break;
            // 注册成功
            case 100009:
                UiUtil.showToast(regist, R.string.regist_success);
                MessageActivity.openMessage(regist);
                Intent intent = new Intent();
                intent.setClass(regist, RegistOk.class);
                // sourceType is forwarded as an extra to RegistOk. finish then removes the
                // registration screen, so back does not return to it.
                intent.putExtra("sourceType", regist.sourceType);
                regist.startActivity(intent);
                regist.finish();
                break;
        }
    }
}
