/*
 * Sends a POST over a raw socket. execute connects, writeRequest writes the request line and
 * headers, and the subclass's writeBody streams the body through write. The status line, headers
 * and body are then read back into responseHeaders and responseBuffer. write counts sent bytes and
 * reports upload progress as a percentage of getLength. sentBytes and responseBuffer are never
 * reset, so a second execute on the same instance adds to the first one's counts and bytes.
 */
package vshow.account.http;

import android.annotation.SuppressLint;
import android.os.Build;

import com.zalveren.vshow.R;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;

import vshow.callback2.FloatCallback;
import vshow.exception.NetworkException;

@SuppressLint("DefaultLocale")
public abstract class SocketHttpRequest extends HttpTransfer 
{
	private int sentBytes =  0;
	private FloatCallback listener = null;
	private String lineEnd = "\r\n";
	private Map<String, String> responseHeaders = Collections
			.synchronizedMap(new HashMap<String, String>());
	private ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
	private OutputStream output = null;
	
	/**
	 * Reads one byte at a time until CR LF, doubling the buffer when it is full, and returns the
	 * line without the CR LF. Reading byte by byte leaves the body bytes after the headers in the
	 * stream for readBody.
	 */
	private static String readLine(InputStream in)throws IOException {
		byte[] buffer = new byte[1024];
		int n = 0;
		while(true) {
			if(n == buffer.length) {
				buffer = Arrays.copyOf(buffer, buffer.length * 2);
			}
			int read = in.read(buffer, n, 1);
			if(read < 0) {
				// connection closed before the line was complete
				throw new EOFException();
			}
			if(read == 1) {
				n++;
				// A bare LF does not end a line; only the CR LF pair does.
				if(n >= 2 && buffer[n-1] == '\n' && buffer[n-2] == '\r') {
					n-=2;
					return new String(buffer, 0, n,"utf-8");
				}
			}
		}
	}
	
	private void writeRequest(URL url)throws IOException {
		StringBuffer buf = new StringBuffer();
		String path = url.getPath();
		// Always POST; the query stays in the request target, as in /a/b?x=1.
		buf.append("POST " + ((url.getQuery() == null) ? path : 
			new StringBuilder(path).append("?").append(url.getQuery()).toString()) + " HTTP/1.1" + lineEnd);
		
		// These go into the same map callers fill, so they replace any caller value stored under
		// the exact same name.
		addHeader("Connection", "Keep-Alive");
		addHeader("Host",new StringBuilder(url.getHost()).append(
				url.getPort() != -1 ? ":" + url.getPort() : "").toString());
		// getLength must already cover the whole body, because this header is sent before
		// writeBody runs.
		addHeader("Content-Length", "" + getLength());
		addHeader("Content-type", getContentType());
		addHeader("User-Agent", userAgent());
		// Asks the server not to compress, since the body is buffered raw with no decoding.
		addHeader("Accept-Encoding", "identity");

		for(Map.Entry<String, String> entry : headers .entrySet()) {
			buf.append(String.format("%s: %s%s",
							entry.getKey(), entry.getValue(), lineEnd));
		}

		buf.append(lineEnd);
		output.write(buf.toString().getBytes());
	}
	
	private void readHeaders(InputStream in)throws IOException {
		String line = readLine(in);
		// A status line such as "HTTP/1.1 200 OK" gives 200; a line with fewer than three parts
		// leaves statusCode unchanged.
		String[] parts = line.split(" ");
		if(parts.length > 2) {
			statusCode = Integer.parseInt(parts[1].trim());
		}
		while(true) {
			line = readLine(in);
			if(line == null){
				break;
			}else if(line.length() == 0) {
				// The blank line ends the headers. Content-Length is then read from the stored
				// headers, and if it is missing, contentLength keeps its earlier value (0 on a
				// fresh object).
				String lengthString = getHeader("Content-Length");
				if(lengthString != null && lengthString.length() > 0) {
					contentLength = Integer.parseInt(lengthString);
				}
				break;
			}
			if(line != null){
				int index = line.indexOf(":");
				String key = line.substring(0, index);
				String value = line.substring(index + 1, line.length()).trim();
				if(value != null && value.length() > 0){
					value = value.trim();
					if(key != null && value != null && value.length() > 0) {
						// Names are stored lowercased so getHeader can match any case; lines with
						// empty values are dropped.
						responseHeaders.put(key.toLowerCase(), value);
					}
				}
			}
		}
	}
	
	private void readBody(InputStream in)throws IOException {
		// Only a 200 body is kept; other statuses leave the buffer empty.
		if(statusCode == HttpURLConnection.HTTP_OK) {
			byte[] buffer = new byte[2048];
			int n = 0,size = 0;
			// Without a Content-Length, the loop runs until the server closes the connection or a
			// read times out.
			while((n = in.read(buffer)) > 0) {
				if(responseBuffer != null){
					responseBuffer.write(buffer, 0, n);
				}
				size += n;
				// stop once the announced length has arrived
				if(contentLength > 0 && size >= contentLength) {
					break;
				}
			}
		}
	}

	@Override
	protected final void execute(String urlString)throws IOException {
		InputStream in = null;
		Socket socket = null;
		try {
			URL url = new URL(urlString);
			InetSocketAddress address = new InetSocketAddress(url.getHost(),
					url.getPort() == -1 ? 80 : url.getPort());
			socket = new Socket();
					
			// Allows 20 s to connect, then 10 s for each blocking read.
			socket.connect(address, 20 * 1000);
			socket.setSoTimeout(10 * 1000);
			socket.setSendBufferSize(4096);
			
			output = socket.getOutputStream();
			
			writeRequest(url);
			// The body follows the headers on the same stream, and flush pushes out anything
			// buffered before the reply is awaited.
			writeBody();
			output.flush();
			
			in = socket.getInputStream();
			readHeaders(in);
			readBody(in);
		} finally {
			if(socket != null) {
				try {
					socket.close();
					if(in != null){
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final String getHeader(String name) {
		// Lowercasing matches the keys stored by readHeaders, so readHeaders' own lookup of
		// "Content-Length" finds "content-length".
		return responseHeaders.get(name.toLowerCase());
	}


	public final void setListener(FloatCallback l) {
		listener = l;
	}
	
	/**
	 * Builds a browser-style agent string from the Android release, the locale, the model and the
	 * build id. For example, release 4.4 with locale en_US gives "Mozilla/5.0 (Linux;  Android
	 * 4.4; en-us" followed by the rest.
	 */
	private synchronized String userAgent() {
		Locale locale = Locale.getDefault();
		StringBuffer buffer = new StringBuffer();

		String version = Build.VERSION.RELEASE;
		if (version.length() > 0) {
			buffer.append(version);
		} else {
			buffer.append("1.0");
		}

		buffer.append("; ");

		String language = locale.getLanguage();
		if (language != null) {
			buffer.append(language.toLowerCase());
			String country = locale.getCountry();
			if (country != null) {
				buffer.append("-");
				buffer.append(country.toLowerCase());
			}
		} else {
			buffer.append("en");
		}

		// The model is added only when the codename is REL, which marks a release build.
		if ("REL".equals(Build.VERSION.CODENAME)) {
			String model = Build.MODEL;
			if (model.length() > 0) {
				buffer.append("; ");
				buffer.append(model);
			}
		}

		String id = Build.ID;
		if (id.length() > 0) {
			buffer.append(" Build/");
			buffer.append(id);
		}
		return String.format("Mozilla/5.0 (Linux;  Android %s)", buffer.toString());
	}
	
	protected final void write(byte[] buf)throws IOException {
		write(buf, buf.length);
	}
	
	protected final void write(byte[] buf, int n)throws IOException {
		if(output != null) {
			output.write(buf, 0, n);
			sentBytes += n;
			// Progress is a percentage of getLength, so 1024 of 4096 bytes gives 25.0. It counts
			// body bytes only, because writeRequest writes the headers straight to output.
			if(listener != null && getLength() > 0) {
				listener.onValue(sentBytes * 100.0f/getLength());
			}
		}
	}
	
	@Override
	public final String readString(String encoding)throws NetworkException {
		String data = null;
		if(statusCode == HttpURLConnection.HTTP_OK) {
			// A body shorter than the announced length counts as a timeout. A 302 returns null,
			// and any other non-200 status throws with its code.
			if(contentLength > responseBuffer.size()) {
				throw new NetworkException(R.string.net_timeout);
			}
			try {
				data = responseBuffer.toString(encoding);
			} catch (UnsupportedEncodingException e) {
				throw new NetworkException(R.string.jsondata_error);
			}
		}else if(statusCode != HttpURLConnection.HTTP_MOVED_TEMP) {
			throw new NetworkException("HTTP (" + statusCode + ")错误！");
		}
		return data;
	}
	
}
