/*
 * Closes the registration-complete screen by calling finish on the RegistOk activity when clicked.
 */
package vshow.activity;

import android.view.View;

final class RegistOkCloseListener implements View.OnClickListener {

    private RegistOk registOk;

    RegistOkCloseListener(RegistOk registOk) {
        this.registOk = registOk;
    }

    @Override
    public final void onClick(View v) {
        registOk.finish();
    }
}
