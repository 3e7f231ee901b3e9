/*
 * Clears the password warning once the password input is longer than four characters. Only
 * onTextChanged acts.
 */
package vshow.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RegistSecondFieldWatcher implements TextWatcher {

    private Regist regist;

    RegistSecondFieldWatcher(Regist regist) {
        this.regist = regist;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // The length comes from regist.passwordInput rather than s. Five or more characters hide
        // both the icon and the text. Shorter text leaves their visibility untouched.
        if (regist.passwordInput.length() > 4) {
            regist.passwordWarnIcon.setVisibility(View.GONE);
            regist.passwordWarnCount.setVisibility(View.GONE);
        }
    }
}
