// Stand-in for the Xiaomi game center SDK's login callback: a(code), 0 = logged in.
package com.xiaomi.gamecenter.sdk;

public interface g {
	void a(int code);
}
