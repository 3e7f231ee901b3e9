/*
 * Clears the account warning once the account input grows past four characters. Only onTextChanged
 * does any work.
 */
package vshow.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RegistFirstFieldWatcher implements TextWatcher {

    private Regist regist;

    RegistFirstFieldWatcher(Regist regist) {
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
        // The length is read from regist.accountInput, not from s. At five characters both the
        // icon and the text go GONE. Shorter input leaves them as they were and never shows them
        // again.
        if (regist.accountInput.length() > 4) {
            regist.accountWarnIcon.setVisibility(View.GONE);
            regist.accountWarnCount.setVisibility(View.GONE);
        }
    }
}
