/*
 * WebChromeClient whose onJsAlert only defers to the platform default, so JavaScript alerts behave
 * as with a plain client.
 */
package vshow.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsAlertChromeClient extends WebChromeClient
{
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		return super.onJsAlert(view, url, message, result);
	}
}
