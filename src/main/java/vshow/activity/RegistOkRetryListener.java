package vshow.activity;

import android.view.View;

final class RegistOkRetryListener implements View.OnClickListener {

    private RegistOk registOk;

    RegistOkRetryListener(RegistOk registOk) {
        this.registOk = registOk;
    }

    /**
     * Delegates straight to RegistOk.goNext; the clicked view is not used.
     */
    @Override
    public final void onClick(View v) {
        RegistOk.goNext(registOk);
    }
}
