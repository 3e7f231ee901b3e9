// Stand-in for cocos2d-x's Cocos2dxGLSurfaceView, with no engine and no GL behind it: a plain
// SurfaceView laid over the activity, keeping the pixel format asked for and its renderer, and
// showing nothing.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
	private Cocos2dxRenderer renderer;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	/** Sizes in bits of the surface's channels and buffers; a surface with alpha stays see-through. */
	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		// Only sets the pixel format; GLSurfaceView's own method picks an EGL config of these
		// sizes.
		getHolder().setFormat(alpha > 0 ? PixelFormat.TRANSLUCENT : PixelFormat.RGB_565);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}
}
