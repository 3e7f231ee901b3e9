/*
 * WebViewClient that returns true for every navigation request, so the WebView does not load any
 * link it is asked to follow. The byte constructor only forwards to the private one.
 */
package vshow.view.room;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NoNavigationWebViewClient extends WebViewClient {
	private NoNavigationWebViewClient() {
	}

	NoNavigationWebViewClient(byte unused) {
		this();
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		return true;
	}
}
