/*
 * When the account field gains focus while its warning icon is visible, shows the account warning
 * text and hides the password one. That way only one warning text is on screen.
 */
package vshow.activity;

import android.view.View;

final class RegistFirstFieldFocusListener implements View.OnFocusChangeListener {

    private Regist regist;

    RegistFirstFieldFocusListener(Regist regist) {
        this.regist = regist;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && (regist.accountWarnIcon.getVisibility() == View.VISIBLE)) {
            regist.accountWarnCount.setVisibility(View.VISIBLE);
            regist.passwordWarnCount.setVisibility(View.GONE);
        }
    }
}
