/*
 * Adds body-sending hooks to HttpRequest: a length and content type for the headers, a body
 * writer, and text decoding of the reply.
 */
package vshow.account.http;

import java.io.IOException;

import vshow.exception.NetworkException;

public abstract class HttpTransfer extends HttpRequest {
	
	public abstract String readString(String encoding)throws NetworkException;
	public abstract int getLength();
	protected abstract String getContentType();
	protected abstract void writeBody()throws IOException;

}
