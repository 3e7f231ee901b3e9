// Stand-in for the WeChat SDK's BaseResp: a response from WeChat, with its result code and text;
// getType() tells which request it answers (5 = pay).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
