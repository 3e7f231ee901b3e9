/*
 * Handles Home's messages. Message 100007 shows the sent text, or a generic login failure toast
 * when there is none. Message 100016 parses a JSON result and opens the auto-registration dialog
 * when result is nonzero and pwdversion is 0.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalveren.vshow.R;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.util.UiUtil;

final class HomeHandler  extends Handler {
	
    private Home home;
    HomeHandler(Home home) {
		this.home = home;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100007:
			if (null != msg.obj) {
				String text = (String) msg.obj;
				if (!TextUtils.isEmpty(text)) {
					UiUtil.showToast(this.home, text);
					break;
				}
			}
			UiUtil.showToast(this.home, R.string.login_fail);
			break;
		case 100016:
			try {
				if(msg.obj != null){
					String result = (String) msg.obj;
					try{
						JSONObject json = new JSONObject(result);
						// A missing key throws JSONException, which is printed. A non-numeric
						// value throws NumberFormatException, which the outer catch swallows
						// silently. In either case no dialog appears.
						int pwdVersion = Integer.parseInt(json.get("pwdversion").toString());
						int loginResult = Integer.parseInt(json.get("result")
								.toString());
						if (loginResult != 0 && pwdVersion == 0) {
							// The dialog is shown before fillAutoRegInfo fills it with the parsed
							// JSON.
							this.home.showAutoRegDialog();
							this.home.fillAutoRegInfo(json);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

			}
		}
	}
}
