// Stand-in for the WeChat SDK's IWXAPI: handleIntent hands what an intent from WeChat carries to
// the handler, and answers whether the intent was WeChat's.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Only handleIntent; the SDK's IWXAPI also registers the app and sends requests.
 */
public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
