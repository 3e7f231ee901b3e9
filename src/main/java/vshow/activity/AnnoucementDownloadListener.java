/*
 * Lets the Annoucement screen's WebView hand downloads to the system: each download start becomes
 * an ACTION_VIEW intent for the URL, started from the screen given at construction.
 */
package vshow.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the page is handed to the system, which opens the URL in a viewer.
 */
final class AnnoucementDownloadListener implements DownloadListener {

	private Annoucement annoucement;

	AnnoucementDownloadListener(Annoucement annoucement) {
		this.annoucement = annoucement;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is used; the user agent, disposition, MIME type and length are ignored.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		annoucement.startActivity(intent);
	}
}
