// Stand-in for the QQ Connect SDK's IUiListener: the answer to a sign-in.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject values);

	void onError(UiError error);

	void onCancel();
}
