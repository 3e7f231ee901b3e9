/*
 * Switches Login between its tabs. It moves the indicator image from its previous offset to index
 * times scrollWidth, then resets the account field and clears the password for the chosen tab.
 */
package vshow.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import vshow.global.MyApplication;
import vshow.util.AppUtil;

final class LoginTabClickListener implements View.OnClickListener {
	private Login login;

	private int tabIndex;

	public LoginTabClickListener(Login login, int index) {
		this.login = login;
		this.tabIndex = index;
	}

	@Override
	public final void onClick(View v) {
		this.login.selectedTab = tabIndex;
		// The move starts at the stored offset, e.g. going from tab 0 to tab 1 with scrollWidth
		// 120 moves from 0 to 120. A duration of 0 with fillAfter makes it an instant jump that
		// stays in place.
		Animation animation = new TranslateAnimation(this.login.tabIndex, tabIndex * this.login.scrollWidth, 0, 0);
		this.login.tabIndex = tabIndex * this.login.scrollWidth;
		this.login.selectTab(tabIndex);
		animation.setFillAfter(true);
		animation.setDuration(0);
		this.login.scrollImage.startAnimation(animation);

		switch (this.login.selectedTab) {
		case 0: {
			this.login.accountEdit.setHint("请输入账号:");
			this.login.accountEdit.setText("");
			break;
		}
			
		case 1:
			this.login.prefs = this.login.getSharedPreferences(MyApplication.configName, 0);
			String autoRegAccountKey = "AUTO_REG_ACCOUNT" + AppUtil.getVersionName(this.login);
			// Prefills the account with the user index saved for this version by the last login or
			// auto-registration; 0, the default, means none is stored.
			Long lastAccount = this.login.prefs.getLong(autoRegAccountKey, Long.valueOf(0));
			if (lastAccount > 0) {
				this.login.accountEdit.setText(lastAccount.toString());				
			} else {
				this.login.accountEdit.setHint("请输入ID号:");
				this.login.accountEdit.setText("");
			}
			
			break;
		default:
			// Unknown indices return here and keep the password text.
			return;
		}

		this.login.passwordEdit.setText("");
	}
}
