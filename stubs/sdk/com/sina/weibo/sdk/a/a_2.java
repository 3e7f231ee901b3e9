// Stand-in for the Weibo SDK's access token under its obfuscated name: a(token) and b(expiresIn)
// set it, a() tells whether it is valid (token not empty and not expired; the lifetime in
// seconds counts from when it is set).
package com.sina.weibo.sdk.a;

public final class a_2 {
	private String token;
	private long expiresAt;

	public void a(String token) {
		this.token = token;
	}

	public void b(String expiresIn) {
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
		}
		expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	public boolean a() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}
}
