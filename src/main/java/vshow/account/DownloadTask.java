/*
 * Holds the context, URL and folder of one image request queued by BitmapLoader. Separately,
 * fetchText performs a blocking GET with 10-second connection and socket timeouts. It returns the
 * body decoded as UTF-8 whatever the status code, and turns IO failures into a NetworkException
 * carrying a string resource id.
 */
package vshow.account;

import android.content.Context;

import com.zalveren.vshow.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import vshow.exception.NetworkException;

public final class DownloadTask {
	public Context context;// 上下文
	public String url;// url路径
	public String folder;// 文件夹

	public static String fetchText(String url) throws NetworkException {
		HttpParams params = new BasicHttpParams();
		DefaultHttpClient client = new DefaultHttpClient(params);
		return execute(url, client);
	}

	private static String execute(String url, DefaultHttpClient client) throws NetworkException {
		HttpResponse response = null;
		String content = null;
		HttpGet get = new HttpGet(url);
		try {
			client.getParams().setParameter("http.connection.timeout", 10000);
			client.getParams().setParameter("http.socket.timeout", 10000);
			response = client.execute(get);
			response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			content = readText(entity);
		} catch (SocketTimeoutException e) {
			// IO failures become NetworkException. The finally block still aborts the request
			// and shuts down the client.
			throw new NetworkException(R.string.net_timeout);
		} catch (IOException e) {
			// SocketTimeoutException is a subclass of IOException, so its catch has to come first
			// for timeouts to map to net_timeout.
			throw new NetworkException(R.string.net_error);
		} finally {
			get.abort();
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return content;
	}

	private static String readText(HttpEntity httpEntity) {
		Long conLen = httpEntity.getContentLength();
		// Content-Length sizes both the StringBuffer and the char array, and an unknown (-1) or
		// zero length falls back to 10000. For example, with 2048 bytes the loop reads 2048 chars
		// at a time until read returns 0 or -1.
		int byte_size = (int) (httpEntity.getContentLength());
		if (byte_size <= 0) {
			byte_size = 10000;
		}
		StringBuffer sb = new StringBuffer(byte_size);
		try {
			InputStreamReader in = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char[] byte_s = new char[byte_size];
			int the_byte = 0;
			while (true) {
				the_byte = in.read(byte_s, 0, byte_size);
				if (the_byte <= 0) {
					break;
				}
				sb.append(byte_s, 0, the_byte);
			}
		} catch (IOException e) {
			// A read failure is printed, and the text gathered so far is returned.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
