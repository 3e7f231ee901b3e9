/*
 * Switches the VIP mall tab: stores the index, highlights the matching text, moves the indicator
 * image and refreshes the privilege panel.
 */
package vshow.rooms;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class TabClickListener implements View.OnClickListener {
    private VipMallFragment fragment;
    private int tabIndex;

    public TabClickListener(VipMallFragment vipMallFragment, int i) {
        this.fragment = vipMallFragment;
        this.tabIndex = i;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.selectedTab = this.tabIndex;
        // Moves from the saved indicatorX to tabIndex * tabWidth. With tabWidth 360, going from
        // tab 0 to tab 2 moves the indicator from 0 to 720. The new x is stored so the next click
        // starts from there.
        Animation translateAnimation = new TranslateAnimation((float) this.fragment.indicatorX, (float) (this.tabIndex * this.fragment.tabWidth), 0.0f, 0.0f);
        this.fragment.indicatorX = this.tabIndex * this.fragment.tabWidth;
        for (int i = 0; i < this.fragment.tabTexts.size(); i++) {
            this.fragment.tabTexts.get(i).setTextColor(Color.parseColor(this.tabIndex == i ? "#ff8932" : "#999999"));
        }
        translateAnimation.setFillAfter(true);
        // A zero duration together with fillAfter makes the indicator jump to the new position and
        // stay there.
        translateAnimation.setDuration(0);
        this.fragment.scrollImage.startAnimation(translateAnimation);
        this.fragment.showPrivilege(this.tabIndex);
    }
}
