/*
 * Binds FetchReplyThread to ReleaseBinding's handler and step-one code; the url decides the
 * request.
 */
package vshow.activity.settings;

/** Requests the SMS code; ReleaseBindingHandler reads the reply as stepOneCode. */
final class ReleaseBindingSendCodeThread extends FetchReplyThread {
	ReleaseBindingSendCodeThread(ReleaseBinding binding, String url) {
		super(binding.handler, ReleaseBinding.stepOneCode, url);
	}
}
