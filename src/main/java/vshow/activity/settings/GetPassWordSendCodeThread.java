/*
 * Binds FetchReplyThread to GetPassWord's handler and step-one code; the url decides the request.
 */
package vshow.activity.settings;

/** Requests the SMS code; GetPassWordHandler reads the reply as stepOneCode. */
final class GetPassWordSendCodeThread extends FetchReplyThread {
	GetPassWordSendCodeThread(GetPassWord getPassWord, String url) {
		super(getPassWord.handler, GetPassWord.stepOneCode, url);
	}
}
