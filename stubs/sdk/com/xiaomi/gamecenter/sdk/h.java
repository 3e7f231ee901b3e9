// Stand-in for the Xiaomi game center SDK's pay callback: b(code), 0 = paid, -18003 = not paid,
// -102 = not logged in.
package com.xiaomi.gamecenter.sdk;

public interface h {
	void b(int code);
}
