/*
 * Keeps the announcement page's waiting view in step with WebView loading and chooses where
 * clicked links open. onPageStarted shows annoucement.waitingView when it is gone. onPageFinished
 * and onReceivedError hide it when it is visible. Each callback does nothing to the view when
 * waitingView is null.
 */
package vshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AnnouncementWebViewClient extends WebViewClient {

    private Annoucement annoucement;

    AnnouncementWebViewClient(Annoucement annoucement) {
        this.annoucement = annoucement;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (annoucement.waitingView != null
                && annoucement.waitingView.getVisibility() == View.VISIBLE) {
            annoucement.waitingView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (annoucement.waitingView != null
                && annoucement.waitingView.getVisibility() == View.GONE) {
            annoucement.waitingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A failed load hides the indicator the same way a finished one does, so an error does not
        // leave the waiting view on screen.
        if (annoucement.waitingView != null
                && annoucement.waitingView.getVisibility() == View.VISIBLE) {
            annoucement.waitingView.setVisibility(View.GONE);
        }
    }

    /**
     * A link on the opened page's host goes through annoucement.loadUrl; any other link is handed to
     * the system, away from the page's JavaScript bridge. Returning true stops the WebView from
     * loading it by itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String host = Uri.parse(annoucement.url).getHost();
        Uri link = Uri.parse(url);
        // The host comes from annoucement.url, not from the page now showing. If that URL has no
        // host, host is null and every link goes to the system. Hosts that differ only in letter
        // case count as the same.
        if (host != null && host.equalsIgnoreCase(link.getHost())) {
            annoucement.loadUrl(url);
        } else {
            annoucement.startActivity(new Intent(Intent.ACTION_VIEW, link));
        }
        return true;
    }
}
