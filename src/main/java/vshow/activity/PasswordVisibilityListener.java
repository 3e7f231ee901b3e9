/*
 * Toggles whether regist.passwordInput shows its characters, following the checked state of a
 * compound button.
 */
package vshow.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements
        CompoundButton.OnCheckedChangeListener {

    private Regist regist;

    PasswordVisibilityListener(Regist regist) {
        this.regist = regist;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        // Checked installs HideReturnsTransformationMethod, which shows the plain text. Unchecked
        // restores PasswordTransformationMethod, which masks each character. Both come as shared
        // instances from getInstance.
        if (isChecked) {
            regist.passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            regist.passwordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }
}
