// Stand-in for the QQ Connect SDK's UiError: the error a sign-in listener is told of. The
// stand-in sign-in never fails, so none is ever made.
package com.tencent.tauth;

public final class UiError {
	/**
	 * Fieldless here; the SDK's UiError carries errorCode, errorMessage and errorDetail.
	 */
	private UiError() {
	}
}
