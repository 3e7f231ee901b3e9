/*
 * Receives WeChat SDK callbacks for this app. Every incoming intent is handed to the SDK API,
 * whether it arrives when the activity is created or when a running instance is reused. The SDK
 * then calls back onReq or onResp. Only pay responses produce visible output: an alert with the
 * error string and code.
 */
package com.zalveren.vshow.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent parses the launching intent and dispatches the result to onReq or onResp on
        // this handler.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// type 5: response to a WeChat pay request
		if (resp.getType() == 5) {
			new AlertDialog.Builder(this).setTitle("支付结果")
					.setMessage(
							"微信支付结果" + resp.errStr + ";code=" + String.valueOf(resp.errCode))
					.show();
		}
	}
}
