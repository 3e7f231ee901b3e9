/*
 * Builds one tappable emoticon cell, one seventh of the screen wide and i pixels tall, showing a
 * bundled image chosen by index j. The constructor loads and scales the image once. A touch greys
 * the cell while pressed, turns it white on release and dispatches a FaceChooseEvent carrying
 * faceIndex through RoomController.instance. recycleBitmap frees the image and drops the image
 * view, so a cell should not be shown again after it runs.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import vshow.events.FaceChooseEvent;

public final class FaceItemView extends LinearLayout {
	private ImageView	faceView;
	private Bitmap	faceBitmap;
	private int		faceIndex;

	public FaceItemView(Context context, int i, int j) {
		super(context);
		faceBitmap = null;
		faceIndex = j;
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(RoomController.getScreenWidth() / 7, i));
		setGravity(Gravity.CENTER);
		faceView = new ImageView(context);
		InputStream inputstream = null;
		try {
			// The asset path is built from j, so j = 3 opens "emot/a/3_s.png". A missing asset
			// throws IOException, which is printed, and the cell stays empty.
			inputstream = getContext().getAssets().open((new StringBuilder("emot/a/")).append(j).append("_s.png").toString());
			int k;
			int l;
			Bitmap bitmap;
			// If decoding fails, faceBitmap stays null and setImageBitmap(null) leaves the view
			// blank.
			if ((bitmap = BitmapFactory.decodeStream(inputstream)) != null) {
				int j1 = i;
				l = bitmap.getWidth();
				k = bitmap.getHeight();
				// Scales to height i and keeps the aspect ratio. For example, a 40x30 source with
				// i = 60 becomes 80x60. A source already that size comes back as is and is kept.
				faceBitmap = Bitmap.createScaledBitmap(bitmap, l*j1/k, j1, true);
				if (faceBitmap != bitmap)
					bitmap.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stream is closed outside the try, so it is closed whether or not decoding succeeded.
		// It is null only when open itself threw.
		if (inputstream != null)
			try {
				inputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		faceView.setImageBitmap(faceBitmap);
		addView(faceView);
	}
	
    public final void recycleBitmap() {
    	// Both checks let this run more than once. After the first call faceBitmap is null, so a
    	// later call only reassigns nulls.
    	if (this.faceBitmap != null && !this.faceBitmap.isRecycled()) {
    		this.faceBitmap.recycle();
    	}
    	this.faceBitmap = null;
    	this.faceView = null;
    }
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		  case MotionEvent.ACTION_DOWN:
		    setBackgroundColor(Color.parseColor("#cccccc"));
		    break;
		  case MotionEvent.ACTION_UP:
		    setBackgroundColor(Color.WHITE);
			RoomController.instance.dispatchEvent(new FaceChooseEvent(this, FaceChooseEvent.FACE_SELECT, faceIndex));
		    break;
		}
		// Returning true for every action keeps this view receiving the gesture after ACTION_DOWN,
		// so ACTION_UP arrives here and the choice is dispatched.
		return true;
	}
}
