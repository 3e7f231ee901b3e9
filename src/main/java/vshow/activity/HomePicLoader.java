/*
 * Downloads the bitmap at the JSON's picurl and sends it, even when null, as message 1 to Home's
 * refreshHandler. sendMessage targets refreshHandler, so messageHandler only supplies the message
 * object.
 */
package vshow.activity;

import android.graphics.Bitmap;

import org.json.JSONObject;

final class HomePicLoader  implements Runnable {
    private Home home;
    private final JSONObject picJson;
    HomePicLoader(Home home, JSONObject picJson) {
		this.home = home;
		this.picJson = picJson;
	}

	@Override
	public final void run() {
		Bitmap bitmap = Home.downloadBitmap(this.picJson.optString("picurl"));
		this.home.refreshHandler.sendMessage(
				this.home.messageHandler.obtainMessage(1, bitmap));
	}
}
