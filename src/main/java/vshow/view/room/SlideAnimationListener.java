/*
 * Finishes the slide-in started by AnimatedChatInputBar.showAnimated: it clears the hiding flag,
 * calls show() again to reset the layout and close the face panel, and drops the finished
 * animation so cancelAnimation skips it.
 */
package vshow.view.room;

import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener {
    private AnimatedChatInputBar owner;

    SlideAnimationListener(AnimatedChatInputBar chatInputBar) {
        owner = chatInputBar;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.hiding = false;
        owner.show();
        owner.currentAnimation = null;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) { }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
