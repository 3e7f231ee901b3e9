// Stand-in for the WeChat SDK's response (obfuscated name): a = result code (0 ok, -2 cancelled,
// -4 denied).
package com.tencent.mm.sdk.openapi;

public final class b {
	public int a;
}
