/*
 * Leaves the registration screen on click. When regist.sourceType is 1, it first opens the Task
 * activity.
 */
package vshow.activity;

import android.content.Intent;
import android.view.View;

final class RegistDoneListener implements View.OnClickListener {

    private Regist regist;

    RegistDoneListener(Regist regist) {
        this.regist = regist;
    }

    @Override
    public final void onClick(View v) {
        // 从任务页进入时返回任务页
        if (regist.sourceType == 1) {
            Intent intent = new Intent();
            intent.setClass(regist, Task.class);
            regist.startActivity(intent);
        }
        // finish runs in both cases, so the registration screen is closed whether or not Task was
        // opened.
        regist.finish();
    }
}
