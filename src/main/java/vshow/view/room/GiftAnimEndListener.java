/*
 * When the animation it watches ends, posts a GiftAnimEndRunnable to the lucky-gift popup's
 * handler, which starts the popup's fadeOut animation.
 */
package vshow.view.room;

import android.view.animation.Animation;

final class GiftAnimEndListener implements Animation.AnimationListener {
    LuckyGiftPopup panel;

    GiftAnimEndListener(LuckyGiftPopup panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.panel.handler.post(new GiftAnimEndRunnable(this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
