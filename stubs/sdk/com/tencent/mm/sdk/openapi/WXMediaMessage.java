// Stand-in for the WeChat SDK's WXMediaMessage: the message a share sends.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
	public int sdkVer;
	public String title;
	public String description;
	public byte[] thumbData;
	public k mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(k mediaObject) {
		this.mediaObject = mediaObject;
	}
}
