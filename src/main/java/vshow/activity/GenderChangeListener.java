/*
 * Records the chosen gender on registOk.user.sex whenever the radio selection changes.
 */
package vshow.activity;

import android.widget.RadioGroup;

import com.zalveren.vshow.R;

final class GenderChangeListener implements RadioGroup.OnCheckedChangeListener {

    private RegistOk registOk;

    GenderChangeListener(RegistOk registOk) {
        this.registOk = registOk;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id rather than checkedId. Any id other than boy_id or girl_id
        // leaves sex unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.boy_id:
                registOk.user.sex = "男";
                break;
            case R.id.girl_id:
                registOk.user.sex = "女";
                break;
        }
    }
}
