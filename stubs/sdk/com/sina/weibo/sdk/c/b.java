// Stand-in for the Weibo SDK's digest helper: a(data) is the MD5 of data in lower-case hex.
package com.sina.weibo.sdk.c;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class b {
	public static String a(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte x : digest) {
				hex.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
