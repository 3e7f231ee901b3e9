/*
 * When the password field gains focus while its warning icon is visible, shows the password
 * warning text and hides the account one, mirroring the account-field listener.
 */
package vshow.activity;

import android.view.View;

final class RegistSecondFieldFocusListener implements View.OnFocusChangeListener {

    private Regist regist;

    RegistSecondFieldFocusListener(Regist regist) {
        this.regist = regist;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && (regist.passwordWarnIcon.getVisibility() == View.VISIBLE)) {
            regist.accountWarnCount.setVisibility(View.GONE);
            regist.passwordWarnCount.setVisibility(View.VISIBLE);
        }
    }
}
