/*
 * Handles the recharge page's back button: with type 1 it first starts the Task activity, passing
 * the page's completed value as the "completed" extra, and it finishes the current activity in
 * every case.
 */
package vshow.entity;

import android.content.Intent;
import android.view.View;

import vshow.activity.Task;

final class TaskBackListener implements View.OnClickListener {

    private RechargeView page;

    TaskBackListener(RechargeView page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        if (this.page.type == 1) {
            Intent localIntent = new Intent();
            localIntent.setClass(this.page.activity, Task.class);
            localIntent.putExtra("completed", this.page.completed);
            this.page.activity.startActivity(localIntent);
        } else if ((this.page.tips != null) && (this.page.tips.length() > 0)) {
        }
        this.page.activity.finish();
    }
}
