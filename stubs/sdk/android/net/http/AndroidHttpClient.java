// Stand-in for android.net.http.AndroidHttpClient (gone from SDK 35): hands each call on to
// httpclient 4.5's DefaultHttpClient, whose params (timeouts, buffer size) the callers set.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
	private final DefaultHttpClient client;

	private AndroidHttpClient(DefaultHttpClient client) {
		this.client = client;
	}

	/** A client sending userAgent as its User-Agent. */
	public static AndroidHttpClient newInstance(String userAgent) {
		// Only the User-Agent is set; the platform's newInstance also sets 60 s timeouts, turns
		// off redirects and refuses requests from the main thread.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return new AndroidHttpClient(client);
	}

	public HttpParams getParams() {
		return client.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/** Shuts the client's connections down; it is not used after. */
	public void close() {
		client.getConnectionManager().shutdown();
	}
}
