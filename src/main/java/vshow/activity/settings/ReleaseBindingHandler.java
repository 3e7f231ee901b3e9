/*
 * Same flow as GetPassWordHandler for the ReleaseBinding screen, except that no button is
 * re-enabled here and a successful step one only toasts and starts the resend countdown, without
 * switching steps.
 */
package vshow.activity.settings;

import android.os.Handler;
import android.os.Message;

import com.api.util.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.util.UiUtil;

/**
 * Handles ReleaseBinding replies, each {"result":1,"msg":...} on success: stepOneCode for the SMS
 * code request, stepTwoCode for the release.
 */
final class ReleaseBindingHandler extends Handler {
	private ReleaseBinding binding;

	ReleaseBindingHandler(ReleaseBinding binding) {
		this.binding = binding;
	}

	@Override
	public final void handleMessage(Message message) {
		// A null obj becomes the text "null", which fails parsing and shows the exception alert.
		String reply = String.valueOf(message.obj);
		// Dismissed for every message code before the code is checked.
		binding.dismissProgress();
		if (message.what == ReleaseBinding.stepOneCode) {
			try {
				JSONObject json = new JSONObject(reply);
				// A missing or non-numeric result reads as 0, so the reply counts as a failure.
				if (json.optInt("result") == 1) {
					UiUtil.showToast(binding, "验证码短信已发送");
					// Reached only after a successful send, so a failed send leaves the button as
					// it was.
					ReleaseBinding.startResendThread(binding);
				} else {
					ApiUtils.showAlertDialog(binding, "提示", "短信发送失败" + json.optString("msg"));
				}
			} catch (JSONException e) {
				ApiUtils.showAlertDialog(binding, "提示", "短信发送异常");
			}
		} else if (message.what == ReleaseBinding.stepTwoCode) {
			try {
				JSONObject json = new JSONObject(reply);
				if (json.optInt("result") == 1) {
					UiUtil.showLongToast(binding, "解除绑定成功");
					// Success closes the screen; any failure leaves it open for another try.
					binding.finish();
				} else {
					ApiUtils.showAlertDialog(binding, "提示", "解除绑定失败:" + json.optString("msg"));
				}
			} catch (JSONException e) {
				ApiUtils.showAlertDialog(binding, "提示", "解除绑定异常");
			}
		}
	}
}
