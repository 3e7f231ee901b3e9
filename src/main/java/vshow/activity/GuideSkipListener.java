/*
 * Skips the guide. The click saves false for guide.guideKey with a blocking commit, so the flag is
 * stored before guide.goHome runs.
 */
package vshow.activity;

import android.content.SharedPreferences;
import android.view.View;

final class GuideSkipListener implements View.OnClickListener {

    private Start_Guide guide;

    GuideSkipListener(Start_Guide guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor editor = guide.prefs.edit();
        editor.putBoolean(guide.guideKey, false);
        editor.commit();

        guide.goHome();
    }
}
