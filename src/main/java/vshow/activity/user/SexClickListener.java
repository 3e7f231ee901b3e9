/*
 * Keeps the two sex radio buttons exclusive: a click on either one unchecks the other.
 */
package vshow.activity.user;

import android.view.View;

import com.zalveren.vshow.R;

final class SexClickListener implements View.OnClickListener {
	private SexEditItem owner;
	
	SexClickListener(SexEditItem owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.userinfoedit_boy_radio:  // 男
				owner.girlRadio.setChecked(false);
				break;
	
			case R.id.userinfoedit_girl_radio: // 女
				owner.boyRadio.setChecked(false);
				break;
			
			default:
				break;
		}
	}
}
