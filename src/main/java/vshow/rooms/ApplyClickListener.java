/*
 * Opens the ApplyZhuBo screen with the owning ApplyFragment's context whenever the attached view
 * is clicked.
 */
package vshow.rooms;

import android.view.View;

import vshow.activity.ApplyZhuBo;

final class ApplyClickListener implements View.OnClickListener {
    private ApplyFragment owner;

    ApplyClickListener(ApplyFragment applyFragment) {
        this.owner = applyFragment;
    }

    @Override
    public final void onClick(View view) {
        ApplyZhuBo.start(this.owner.context);
    }
}
