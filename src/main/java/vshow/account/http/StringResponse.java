/*
 * Decodes ByteArrayResponse's buffered bytes as text, using UTF-8 when the encoding is null or
 * blank. Null bytes give null, and an unknown charset raises a NetworkException.
 */
package vshow.account.http;

import com.zalveren.vshow.R;

import java.io.UnsupportedEncodingException;

import vshow.exception.NetworkException;

public class StringResponse extends ByteArrayResponse {

	public final String decodeBody(String encoding)throws NetworkException {
		byte[] data = getBytes();
		String body = null;
		try {
			if(data != null) {
				body = new String(data, (encoding == null || encoding.trim().length() <= 0) ? "UTF-8" : encoding);
			}
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException(R.string.jsondata_error);
		}
		return body;
	}

}
