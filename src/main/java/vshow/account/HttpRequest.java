package vshow.account;

public final class HttpRequest {
	public String url;
	public String body;
	/**
	 * Overwritten with the response body when the request succeeds.
	 */
	public String tag;
}
