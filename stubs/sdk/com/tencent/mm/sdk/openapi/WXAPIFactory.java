// Stand-in for the WeChat SDK's WXAPIFactory. The API it makes reads a response from the intent's
// extras: "errCode" (int), "errStr" and "type" (int, 5 = pay), and hands it to onResp. An intent
// without "errCode" is not WeChat's: nothing is handed on and handleIntent answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// The WeChat SDK reads its own prefixed extras instead and checks they came from
				// WeChat.
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				final int type = intent.getIntExtra("type", 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
