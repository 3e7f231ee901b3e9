// Stand-in for the WeChat SDK's event handler (obfuscated name): a(resp) receives a response.
package com.tencent.mm.sdk.openapi;

public interface e {
	void a(b resp);
}
