package vshow.account;

public final class HttpRequest {
	public String url;
	/**
	 * Set to the response body when the request succeeds.
	 */
	public String body;
	public String tag;
}
