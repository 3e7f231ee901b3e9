/*
 * Binds FetchReplyThread to ReleaseBinding's handler and step-two code.
 */
package vshow.activity.settings;

/** Removes the binding; ReleaseBindingHandler reads the reply as stepTwoCode. */
final class ReleaseBindThread extends FetchReplyThread {
	ReleaseBindThread(ReleaseBinding binding, String url) {
		super(binding.handler, ReleaseBinding.stepTwoCode, url);
	}
}
