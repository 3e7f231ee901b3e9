/*
 * When the watched animation finishes, removes the popup's info block and gift image from layout.
 * It then hides the popup if nothing is pending or shows the next entry.
 */
package vshow.view.room;

import android.view.View;
import android.view.animation.Animation;

final class GiftHideAnimListener implements Animation.AnimationListener {
    private LuckyGiftPopup panel;

    GiftHideAnimListener(LuckyGiftPopup panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.panel.infoLayout.setVisibility(View.GONE);
        this.panel.giftImage.setVisibility(View.GONE);
        if(this.panel.pendingCount() == 0) {
            this.panel.hide();
        } else {
            this.panel.show();
        }

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
