/*
 * On click, stores false under guide.guideKey in guide.prefs and then calls guide.goHome. commit
 * writes synchronously, so the flag is saved before the guide is left.
 */
package vshow.activity;

import android.content.SharedPreferences;
import android.view.View;

final class GuideDismissListener implements View.OnClickListener {

    private Start_Guide guide;

    GuideDismissListener(Start_Guide guide) {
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
