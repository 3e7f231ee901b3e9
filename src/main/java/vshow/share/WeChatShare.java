/*
 * Shares a web page link with a text description and an 80x80 JPEG thumbnail through the SDK
 * object api, which initApi creates on first use by any public method and keeps in a static field.
 * The link carries the current time in milliseconds as a query value.
 */
package vshow.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.g;
import com.tencent.mm.sdk.openapi.j;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public final class WeChatShare {

	private static d api = null;

	public static void share(Context context, String text,Bitmap thumb,boolean moment) {
		String url = "http://download.example/downloadapp.aspx?t=" + Calendar.getInstance().getTime().getTime();

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例直播";
		msg.description = text;

		msg.thumbData = compressThumb(thumb);
		
		g req = new g();
		req.a = String.valueOf(System.currentTimeMillis());
		req.b_3 = msg;
		// For moment shares c is 1 and the title is replaced by the share text; otherwise c is 0
		// and the fixed title stays.
		if(moment){
			req.c = 1;
			msg.title=text;
		}
		else{
			req.c = 0;
		}

		// api is created lazily here and reused by later calls.
		if (api == null)
			initApi(context);

		api.a(req);
	}

	public static boolean isAvailable(Context context) {
		if (api == null)
			initApi(context);

		return api.a();
	}

	private static byte[] compressThumb(Bitmap source) {
		Bitmap result = Bitmap.createBitmap(80, 80, Config.RGB_565);
		Canvas canvas = new Canvas(result);
		
		int height;
		int width;

		// Uses the top-left square whose side is the shorter edge and scales it into 80x80; a
		// 640x480 source uses its left 480x480 area.
		if (source.getHeight() > source.getWidth()) {
			height = source.getWidth();
			width = source.getWidth();

		} else {
			height = source.getHeight();
			width = source.getHeight();
		}

		Rect src = new Rect(0, 0, width, height);
		Rect dest = new Rect(0, 0, 80, 80);
		canvas.drawBitmap(source, src, dest, null);

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compressed at quality 100 before the bitmap is recycled; a failing close is ignored
		// since the bytes are already copied out.
		result.compress(CompressFormat.JPEG, 100, output);
		result.recycle();
		byte[] bytes = output.toByteArray();
		
		try {
			output.close();
		} catch (Exception e) {
		}

		return bytes;
	}

	public static boolean isTimelineSupported(Context context){
		if (api == null)
			initApi(context);
		
		// lowest API level that allows sharing to the timeline
		return api.b() >= 553779201;
	}
	
	private static void initApi(Context context) {
		api = j.a(context, "YOUR_WECHAT_APP_ID");
		api.a("YOUR_WECHAT_APP_ID");
	}
}
