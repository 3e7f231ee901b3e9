/*
 * Collects an HttpUrlRequest's response body in memory. prepare decides from the status whether to
 * buffer, writeChunk appends each chunk, and getBytes returns the bytes once fetch has run.
 */
package vshow.account.http;

import com.zalveren.vshow.R;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

import vshow.exception.NetworkException;

public class ByteArrayResponse extends HttpUrlRequest {

	private ByteArrayOutputStream buffer = null;
	
	@Override
	protected final void prepare()throws NetworkException {
		if(statusCode == HttpURLConnection.HTTP_OK) {
			buffer = new ByteArrayOutputStream();
		}else if(statusCode != HttpURLConnection.HTTP_MOVED_TEMP) {
			throw new NetworkException("HTTP (" + statusCode + ")错误！");
		}
	}
	
	@Override
	protected final void writeChunk(byte[] buf, int n) {
		if(buffer != null) {
			buffer.write(buf, 0, n);
		}
	}
	
	public final byte[] getBytes()throws NetworkException {
		byte[] data = null;
		if(buffer != null && statusCode == HttpURLConnection.HTTP_OK) {
			// A body shorter than the announced length counts as a timeout; an unknown length is
			// -1, so the check then passes.
			if(contentLength > buffer.size()) {
				throw new NetworkException(R.string.net_timeout);
			}
			data = buffer.toByteArray();
		}
		return data;
	}

}
