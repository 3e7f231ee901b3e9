package vshow.activity;

import android.content.Context;
import android.content.DialogInterface;

import vshow.global.MyApplication;

final class LoginDialogListener implements DialogInterface.OnClickListener
{
	private ApplyZhuBo applyActivity;

	LoginDialogListener(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		// Cancels the dialog first, then opens login with this activity as context; startLogin is
		// called statically.
		MyApplication.getInstance(); MyApplication.startLogin((Context) applyActivity);
	}
}
