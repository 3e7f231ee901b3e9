// Stand-in for the WeChat SDK's media object interface (obfuscated name): the content of a
// WXMediaMessage, written to and read back from a Bundle.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public interface k {
	void serialize(Bundle bundle);

	void unserialize(Bundle bundle);
}
