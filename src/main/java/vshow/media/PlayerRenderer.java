/*
 * Draws the player view on the GL thread in one of three modes set through setMode: 101 asks the
 * LivePlayer to render live video, while 102 and 103 draw fixed pictures from resources. A frame
 * is drawn only on request, which setMode makes through requestRender.
 */
package vshow.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class PlayerRenderer implements GLSurfaceView.Renderer {

	private PlayerView playerView;
	private int Mode;

	public PlayerRenderer(PlayerView view) {
		playerView = null;
		Mode = 0;
		playerView = view;
		Mode = 102;
	}

	/**
	 * Decodes the resource as RGB_565, copies its pixels into a byte array of rowBytes * height
	 * and passes it to native code with the view size; running out of memory skips the frame.
	 */
	private void renderResource(int resource) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap bitmap = BitmapFactory.decodeResource(
					playerView.getResources(), resource, options);
			if (bitmap != null) {
				byte data[] = new byte[bitmap.getRowBytes()
						* bitmap.getHeight()];
				bitmap.copyPixelsToBuffer(ByteBuffer.wrap(data));
				LivePlayer.native_RenderBuffer(data, bitmap.getWidth(),
						bitmap.getHeight(), playerView.getWidth(),
						playerView.getHeight());
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
	}

	public final void setMode(int mode) {
		Mode = mode;
		playerView.requestRender();
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		// After release nothing is drawn, even when a mode change requested a frame.
		if (playerView.released)
			return;

		switch (Mode) {
		case 101:
			if (playerView.player != null) {
				playerView.player.render(playerView.getWidth(), playerView.getHeight());
			}
			break;

		case 102:
			// picture shown while a stream is starting
			renderResource(2130837630);
			break;

		case 103:
			// picture shown after the stream stopped
			renderResource(2130837651);
			break;
		}
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
	}
}
