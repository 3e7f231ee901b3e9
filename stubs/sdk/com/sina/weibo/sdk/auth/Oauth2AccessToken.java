// Stand-in for the Weibo SDK's Oauth2AccessToken: a token and its lifetime in seconds, counted
// from when the token object is made. Valid while the token is not empty and not expired.
package com.sina.weibo.sdk.auth;

public final class Oauth2AccessToken {
	private final String token;
	private final long expiresAt;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
		}
		this.expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}
}
