/*
 * Copies the pps, pps2, isBeez and ownerbill extras of a broadcast into the UserInfoFragment3 that
 * registered it, then rebuilds that fragment's views for each flag that is set.
 */
package vshow.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import vshow.session.SessionManager;

public class MyBroadCast extends BroadcastReceiver {
	private UserInfoFragment3 fragment;

	/**
	 * The fragment stays referenced only while registered, because the fragment unregisters this
	 * receiver in its onDestroy.
	 */
	public MyBroadCast(UserInfoFragment3 fragment) {
		super();
		this.fragment = fragment;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing boolean extra reads as false, so a broadcast without a flag clears it; a
		// missing ownerbill extra leaves ownerBill null.
		fragment.ppsEnabled = intent.getBooleanExtra("pps", false);
		fragment.pps2Enabled = intent.getBooleanExtra("pps2", false);
		// isBeez is static, so this value is seen by every UserInfoFragment3 instance, not just
		// this one.
		UserInfoFragment3.isBeez = intent.getBooleanExtra("isBeez", false);
		fragment.ownerBill = intent.getStringExtra("ownerbill");
		Log.e("info","======ownerbill====="+fragment.ownerBill);
		Log.e("info","======isBeez====="+UserInfoFragment3.isBeez);
		// The three checks are independent, so a broadcast with several flags set runs initViews
		// once for each of them.
		if (fragment.ppsEnabled) {
			fragment.initViews();
			// Only a logged-in user has the views and data that updateUserInfo writes.
			if (SessionManager.isLoggedIn() && SessionManager.getUser() != null)
				fragment.updateUserInfo();
		}
		if (fragment.pps2Enabled) {
			fragment.initViews();
		}
		if (UserInfoFragment3.isBeez) {
			fragment.initViews();
			Log.e("info","=====执行了isBEEZ=====");
		}

	}

}
