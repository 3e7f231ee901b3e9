/*
 * Base for every HTTP request in this package: subclasses implement execute, and callers go
 * through fetch. fetch first checks connectivity, then maps low-level exceptions to a
 * NetworkException carrying a string resource id. During execute, subclasses fill the shared
 * statusCode and contentLength fields. They also read the headers map, which addHeader fills
 * before fetch runs.
 */
package vshow.account.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalveren.vshow.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.conn.HttpHostConnectException;

import vshow.exception.NetworkException;
import vshow.global.MyApplication;

/**
 * 对于一个网络请求,异常只有四种:
 * 1.没有网络连接
 * 2.连接超时(Time out)
 * 3.连接被拒绝(Connection Refused)
 * 4.缺少正确的数据
 */

public abstract class HttpRequest {
	
	protected int statusCode = 0;
	protected int contentLength = 0;
	/**
	 * Entries sit under weak keys, so the map keeps a header only while its name string is still
	 * reachable elsewhere.
	 */
	protected Map<String, String> headers = Collections
		.synchronizedMap(new WeakHashMap<String, String>());
	
	protected abstract void execute(String url)throws IOException, NetworkException;
	public abstract String getHeader(String key);
	
	private static void throwError(int id) throws NetworkException {
		throw new NetworkException(id);
	}
	
	public final int getStatusCode() {
		return statusCode;
	}
	
	/**
	 * 如果没有网络连接,方法不会等待,而是立即抛出异常,否则请求url地址.如果执行过程中发生错误,则抛出错误原因
	 */
	public final void fetch(String url)throws NetworkException {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If there is no active network, or the active one reports unavailable, fetch fails at
		// once with the no-connection message before opening any socket.
		boolean isError = (cm.getActiveNetworkInfo() != null) ?
				!cm.getActiveNetworkInfo().isAvailable() : true;
		if (isError) {
			throwError(R.string.net_unconnect);
		}
		try {
			execute(url);
		} catch (MalformedURLException e) {
			// A malformed URL is only logged, so fetch returns normally and the result fields keep
			// whatever values they had.
			e.printStackTrace();
		} catch (HttpHostConnectException e) {
			throwError(R.string.net_error);
		} catch (UnknownHostException e) {
			throwError(R.string.net_error);
		} catch (SocketTimeoutException e) {
			throwError(R.string.net_timeout);
		} catch (IOException e) {
			// Any other I/O failure, including an EOF from a dropped connection, is reported with
			// the timeout message.
			throwError(R.string.net_timeout);
		}
	}
	
	public final void addHeader(String name, String value) {
		// Null names, null values and empty values are ignored; a repeated name replaces the
		// earlier value.
		if (name != null && value != null && value.length() > 0) {
			headers.put(name, value);
		}
	}
}
