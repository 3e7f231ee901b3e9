/*
 * When the apply button is clicked, takes the amount from the typed text first, otherwise from the
 * checked button in group 1, then group 2, and otherwise uses zero. A positive amount shows the
 * cover image and starts a XiaomiPay with the page's coinHandler; any other amount shows an alert
 * instead.
 */
package vshow.entity;

import android.view.View;
import android.widget.RadioButton;

import com.api.util.ApiUtils;

public final class RechargeSubmitListener implements View.OnClickListener {
    private RechargeView page;

    public RechargeSubmitListener(RechargeView page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        String amountStr = page.amountInput.getText().toString();
        if (amountStr != null && amountStr != ""
                && amountStr.length() > 0) {
            // Integer.parseInt throws NumberFormatException on non-numeric or out-of-range text,
            // and nothing here catches it.
            page.amount = Integer.parseInt(page.amountInput.getText()
                    .toString());
        } else if (page.moneyGroup1.getCheckedRadioButtonId() > 0) {
            amountStr = ((RadioButton) page.rootView.findViewById(page.moneyGroup1
                    .getCheckedRadioButtonId())).getText().toString();
            if (amountStr != null && amountStr != "") {
                // The unit text is stripped from the label before parsing, so a label "50米币" gives
                // 50.
                page.amount = Integer.parseInt(amountStr
                        .replace("米币", "").trim());
            }
        } else if (page.moneyGroup2.getCheckedRadioButtonId() > 0) {
            amountStr = ((RadioButton) page.rootView.findViewById(page.moneyGroup2
                    .getCheckedRadioButtonId())).getText().toString();
            if (amountStr != null && amountStr != "") {
                page.amount = Integer.parseInt(amountStr
                        .replace("米币", "").trim());
            }
        } else {
            page.amount = 0;
        }
        if (page.amount > 0) {
            RechargeView.coverImage.setVisibility(View.VISIBLE);
            new XiaomiPay(page.activity, page.amount, page.coinHandler);
        } else {
            ApiUtils.showAlertDialog(page.activity, "提示", "请选择正确或输入正确的充值金额!");
        }
    }
}
