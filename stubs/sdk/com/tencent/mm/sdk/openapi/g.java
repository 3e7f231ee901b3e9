// Stand-in for the WeChat SDK's send-message request (obfuscated name): a = transaction id,
// b_3 = the message, c = scene (0 chat, 1 moments).
package com.tencent.mm.sdk.openapi;

public final class g {
	public String a;
	public WXMediaMessage b_3;
	public int c;
}
