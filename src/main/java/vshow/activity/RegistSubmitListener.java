/*
 * Throttles registration submits to at most one every two seconds.
 */
package vshow.activity;

import android.view.View;

import vshow.util.AppUtil;

final class RegistSubmitListener implements View.OnClickListener {

    private Regist regist;

    RegistSubmitListener(Regist regist) {
        this.regist = regist;
    }

    @Override
    public final void onClick(View v) {
        // For example, clicks at 0 ms and 1500 ms submit once. A third click at 2100 ms passes,
        // resets lastTime, hides the keyboard and calls submitRegist.
        if (System.currentTimeMillis() - regist.lastTime > 2000) {
            regist.lastTime = System.currentTimeMillis();
            AppUtil.hideSoftKeyboard(regist);
            Regist.submitRegist(regist);
        }
    }
}
