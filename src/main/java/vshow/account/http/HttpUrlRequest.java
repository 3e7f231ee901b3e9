/*
 * Runs a request through HttpURLConnection and hands the body to subclasses one chunk at a time.
 * execute sets statusCode and contentLength from the connection. It then calls prepare so the
 * subclass can react to the status before any body is read. Every chunk then goes to writeChunk
 * while percent progress goes to the optional listener.
 */
package vshow.account.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import vshow.callback2.FloatCallback;
import vshow.exception.NetworkException;

public abstract class HttpUrlRequest extends HttpRequest {
	
	private HttpURLConnection connection = null;
	private FloatCallback listener = null;
	
	private void readStream(InputStream in)throws IOException, NetworkException {
		byte[] buf = new byte[1024];
		int n = 0, total = 0;
		while((n = in.read(buf)) > 0) {
			writeChunk(buf, n);
			total += n;
			// Progress is reported only when the length is known; for example, 512 of 2048 bytes
			// gives 25.0.
			if(listener != null && contentLength > 0) {
				listener.onValue(total * 100.0f/contentLength);
			}
		}
	}
	
	private void configure() {
		if(connection != null) {
			// Allows 10 s to connect and 20 s per read; headers added before fetch are copied onto
			// the connection here.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			for(Map.Entry<String, String> entry : headers.entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	@Override
	protected final void execute(String urlString)throws IOException, NetworkException {
		InputStream in = null;
		try {
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			configure();
			statusCode = connection.getResponseCode();
			contentLength = connection.getContentLength();
			// prepare may throw to reject the status, which skips reading the stream; the finally
			// block still disconnects.
			prepare();
			in = connection.getInputStream();
			readStream(in);
		} finally {
			if(connection != null) {
				connection.disconnect();
			}
			if(in != null) {
				in.close();
			}
		}
	}

	@Override
	public final String getHeader(String key) {
		// Returns null until execute has opened a connection.
		return (connection != null) ? connection.getHeaderField(key) : null;
	}

	public final void setListener(FloatCallback listener) {
		this.listener = listener;
	}

	protected abstract void writeChunk(byte[] buf, int n)throws NetworkException;
	protected abstract void prepare()throws NetworkException;
	
}
