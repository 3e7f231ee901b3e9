/*
 * Runs on the handler's thread when a FetchReplyThread posts a reply for GetPassWord. The message
 * code picks the step, and each step first re-enables its own button, then either toasts and moves
 * on or shows an alert.
 */
package vshow.activity.settings;

import android.os.Handler;
import android.os.Message;

import com.api.util.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.util.UiUtil;

/**
 * Handles GetPassWord replies, each {"result":1,"msg":...} on success: stepOneCode for the SMS
 * code request, stepTwoCode for the new password.
 */
final class GetPassWordHandler extends Handler {
	private GetPassWord getPassWord;

	GetPassWordHandler(GetPassWord getPassWord) {
		this.getPassWord = getPassWord;
	}

	@Override
	public final void handleMessage(Message message) {
		// String.valueOf turns a null obj into the text "null", which fails JSON parsing and leads
		// to the exception alert.
		String reply = String.valueOf(message.obj);
		// The progress dialog is dismissed for every code, including ones neither branch handles.
		getPassWord.dismissProgress();
		if (message.what == GetPassWord.stepOneCode) {
			getPassWord.sendCodeButton.setEnabled(true);
			try {
				JSONObject json = new JSONObject(reply);
				// optInt gives 0 when result is missing or not a number, so such a reply counts as
				// a failure and shows msg, or nothing if msg is absent.
				if (json.optInt("result") == 1) {
					UiUtil.showToast(getPassWord, "验证码短信已发送");
					getPassWord.showStep(1);
					// Called only after a successful step one, so the countdown never starts on a
					// failed send.
					GetPassWord.startResendThread(getPassWord);
				} else {
					ApiUtils.showAlertDialog(getPassWord, "提示", "短信发送失败" + json.optString("msg"));
				}
			} catch (JSONException e) {
				ApiUtils.showAlertDialog(getPassWord, "提示", "短信发送异常");
			}
		} else if (message.what == GetPassWord.stepTwoCode) {
			getPassWord.stepThreeButton.setEnabled(true);
			try {
				JSONObject json = new JSONObject(reply);
				if (json.optInt("result") == 1) {
					UiUtil.showLongToast(getPassWord, "修改密码成功,请记好您的新密码");
					// Success closes the screen; a failure keeps it open with the button enabled
					// for another try.
					getPassWord.finish();
				} else {
					ApiUtils.showAlertDialog(getPassWord, "提示", "修改密码失败:" + json.optString("msg"));
				}
			} catch (JSONException e) {
				ApiUtils.showAlertDialog(getPassWord, "提示", "修改密码异常");
			}
		}
	}
}
