/*
 * Takes the bitmap sent with message 1, crops it to a centered square, masks it to a circle, and
 * shows it in the auto-registration dialog's avatar view. A null bitmap or any other message code
 * changes nothing, though the avatar view is looked up for every message.
 */
package vshow.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalveren.vshow.R;

final class HomeAvatarHandler  extends Handler {
	
    private Home home;
    HomeAvatarHandler(Home home) {
		this.home = home;
	}

	@Override
	public final void handleMessage(Message msg) {
		ImageView avatarView = (ImageView) home.dialogWindow.findViewById(R.id.auto_reg_headpic);
		switch (msg.what) {
		case 1:
			Bitmap bitmap = (Bitmap) msg.obj;  
            if (null != bitmap) {  
                Bitmap newBitmap;
                int left, top, edge, radius, right, height;  
                // For portrait or square images, the top width-by-width square is used, e.g.
                // 100x150 gives a 100x100 source at (0,0). For landscape images, a
                // height-by-height square is centered, e.g. 150x100 gives left 25 and right 125.
                if (bitmap.getWidth() <= bitmap.getHeight()) {  
                    left = 0;  
                    top = 0;  
                    right = edge = bitmap.getWidth();  
                    height = bitmap.getWidth();  
                    radius = bitmap.getWidth() / 2;
                } else {  
                    left = (bitmap.getWidth() - bitmap.getHeight()) / 2;  
                    top = 0;  
                    height = edge = bitmap.getHeight();  
                    right = bitmap.getWidth() - left;  
                    radius = bitmap.getHeight() / 2;
                } 
                newBitmap =  Bitmap.createBitmap(edge , height, Bitmap.Config.ARGB_8888);  
                Canvas canvas = new Canvas(newBitmap); 
                Paint mPaint = new Paint();
                Rect rect1 = new Rect(left,top, right, height); 
                Rect rect2 = new Rect(0,0, edge, height); 
                RectF rectF = new RectF(rect2); 
                mPaint.setAntiAlias(true);  
                
                // Clears the canvas to transparent and draws an opaque circle of radius edge/2.
                // Drawing the source with SRC_IN then keeps only the pixels inside that circle;
                // the circle's color is replaced, and only its alpha matters.
                canvas.drawARGB(0, 0, 0, 0);
                mPaint.setColor(0xff424242);
                canvas.drawCircle(radius,radius,radius,mPaint);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
                canvas.drawBitmap(bitmap, rect1, rect2, mPaint);
                avatarView.setImageBitmap(newBitmap);
            }
            break;  
		}
	}
}
