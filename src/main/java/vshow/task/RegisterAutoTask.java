/*
 * Registers this device with the backend and posts the raw response text to a Handler. fetchData
 * builds a signed GET URL from the device id and channel held in static fields of MyApplication.
 * It downloads the reply with no caching, and onPostExecute forwards the reply as a String, which
 * is null when the download failed.
 */
package vshow.task;

import android.os.AsyncTask;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.global.MyApplication;
import vshow.account.DownloadTask;
import vshow.util.EncryptTools;

public final class RegisterAutoTask extends
		AsyncTask<Object, Object, Object> {
	private Handler handler;
	private int what;
	private String requestUrl;

	public RegisterAutoTask(Handler handler) {
		this.handler = handler;
		what = 100016;
	}

	private String fetchData() {
		String oriKey = "ENCRYPT_KEY_PLACEHOLDER";
		// The signature encrypts the device id, then encrypts that result again with the same key.
		// deviceId and channel are read when the task runs, so they must already be set before
		// execute.
		String code = EncryptTools.encrypt(EncryptTools.encrypt(MyApplication.deviceId, oriKey), oriKey);
		StringBuilder requestUrlSB = new StringBuilder();
		requestUrlSB.append("http://backend.example/phone/").append("RegisterAuto.ashx")
				.append("?device=1").append("&deviceid=")
				.append(MyApplication.deviceId).append("&devicesign=")
				.append(code).append("&channel=")
				.append(MyApplication.channel);
		requestUrl = requestUrlSB.toString();
		String responseStr = null;
		try {
			responseStr = DownloadTask.fetchText(requestUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String responseStr = (String) result;
		super.onPostExecute(responseStr);
		// The message object is the raw text, not parsed JSON, and is null when the download
		// threw.
		handler.sendMessage(handler.obtainMessage(what, responseStr));
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		String[] progress = (String[]) values;
		super.onProgressUpdate(progress);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(progress[0]);
			handler.sendMessage(handler.obtainMessage(what, jsonObject));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
