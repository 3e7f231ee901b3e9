// Stand-in for the cocos2d-x activity base (org.cocos2dx.cpp.AppActivity), with no engine: a
// plain Activity that makes the GL view on request. init() is the hook subclasses fill in, called
// once the activity is created.
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Activity {
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Empty here; cocos2d-x's Cocos2dxActivity.init() builds the layout and its GL view.
	 */
	public void init() {
	}

	/** Makes a new GL view for this activity; the caller places it. */
	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public Context getContext() {
		return this;
	}
}
