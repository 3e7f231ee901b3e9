// Stand-in for the app's cocos2d-x gift-effect bridge (obfuscated name), with no engine:
// b(activity) starts the effects, a(activity) stops them; d is true while they are stopped.
// GameEffectManager plays effects only while they are started. The activity's GL view, if it has
// one, is shown while started and hidden while stopped.
package org.cocos2dx.cpp;

import android.app.Activity;
import android.view.View;

public final class b {
	public static volatile boolean d = true;

	/** Stops the effects. */
	public static void a(Activity activity) {
		d = true;
		showView(activity, View.INVISIBLE);
	}

	/** Starts (or resumes) the effects. */
	public static void b(Activity activity) {
		d = false;
		showView(activity, View.VISIBLE);
	}

	private static void showView(Activity activity, int visibility) {
		if (activity instanceof AppActivity && ((AppActivity) activity).mGLSurfaceView != null) {
			((AppActivity) activity).mGLSurfaceView.setVisibility(visibility);
		}
	}
}
