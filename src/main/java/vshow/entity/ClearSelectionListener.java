/*
 * Runs when the amount input box is clicked: it switches the page to typed-amount mode and
 * unchecks whichever button is checked in each of the two amount groups.
 */
package vshow.entity;

import android.view.View;
import android.widget.RadioButton;

final class ClearSelectionListener implements View.OnClickListener {

    private RechargeView page;

    ClearSelectionListener(RechargeView page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        // inputMode 1 is read by RechargeCheckListener, which then also clears the changed group
        // and skips hiding the keyboard.
        page.inputMode = 1;
        RadioButton localRadioButton = null;
        // With nothing checked the id is -1, findViewById finds no view, and the null check skips
        // the uncheck.
        localRadioButton = ((RadioButton) this.page.rootView
                .findViewById(this.page.moneyGroup1.getCheckedRadioButtonId()));
        if (localRadioButton != null)
            localRadioButton.setChecked(false);
        localRadioButton = (RadioButton) this.page.rootView
                .findViewById(this.page.moneyGroup2.getCheckedRadioButtonId());
        if (localRadioButton != null)
            localRadioButton.setChecked(false);
    }
}
