/*
 * Shows the outcome of a share to the user and closes itself. onCreate builds api from j.a with
 * this context and an app id string, then hands api the launching intent with this activity as the
 * receiver. a(b) turns the value of resp.a into a toast and finishes.
 */
package com.zalveren.vshow.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;

public class WXEntryActivity extends Activity implements e {
	
	private d api;
	private String resultMessage="";

	@Override
	public final void a(b resp) {
		switch (resp.a)
		{
		// Only 0 is reported as success.
		case 0:
			resultMessage = "分享成功";
			break;
		// For -2 the screen closes at once with no toast; the return skips the toast and the
		// second finish below.
		case -2:
			finish();
			return;
		// -4 gets the same failure text as the default branch.
		case -4:
			resultMessage = "分享失败";
			break;
		default:
			resultMessage = "分享失败";
			break;
		}
		Toast.makeText(WXEntryActivity.this, resultMessage, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        api = j.a(this, "YOUR_WEIXIN_APP_ID");
        api.a(getIntent(), this);
    }


}
