// Stand-in for the WeChat SDK's WXWebpageObject: a web page link to share.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class WXWebpageObject implements k {
	public String webpageUrl;

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString("webpage_url", webpageUrl);
	}

	@Override
	public void unserialize(Bundle bundle) {
		webpageUrl = bundle.getString("webpage_url");
	}
}
