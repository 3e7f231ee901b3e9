/*
 * Reacts when a button is checked in either amount group: it clears the typed amount, hides the
 * keyboard when the user was picking presets, and clears the other group so at most one amount
 * stays selected across both. The busy flag blocks re-entry, since the clearCheck calls below fire
 * this same listener again.
 */
package vshow.entity;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

public final class RechargeCheckListener implements
        RadioGroup.OnCheckedChangeListener {
    private RechargeView page;

    public RechargeCheckListener(RechargeView page) {
        this.page = page;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        page.amountInput.setText("");
        // Nested events from the clearCheck calls see busy set and only clear the input text.
        if (!page.busy) {
            page.busy = true;
            if (page.inputMode == 0) {
                InputMethodManager imm = (InputMethodManager) page.activity
                        .getSystemService(Service.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(page.activity.getWindow()
                            .getDecorView().getWindowToken(), 0);
                }
            }
            if (group == page.moneyGroup1) {
                if (page.inputMode == 1) {
                    page.moneyGroup1.clearCheck();
                }
                page.moneyGroup2.clearCheck();
            } else if (group == page.moneyGroup2) {
                if (page.inputMode == 1) {
                    page.moneyGroup2.clearCheck();
                }
                page.moneyGroup1.clearCheck();
            }
            page.busy = false;
            // Resetting to 0 makes later check changes count as preset choices until the input box
            // is clicked again.
            page.inputMode = 0;
        }
    }
}
