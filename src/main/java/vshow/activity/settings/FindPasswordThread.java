/*
 * Binds FetchReplyThread to GetPassWord's handler and step-two code; the url carries the request.
 */
package vshow.activity.settings;

/** Sets the new password; GetPassWordHandler reads the reply as stepTwoCode. */
final class FindPasswordThread extends FetchReplyThread {
	FindPasswordThread(GetPassWord getPassWord, String url) {
		super(getPassWord.handler, GetPassWord.stepTwoCode, url);
	}
}
