/*
 * OK handler of the bind-success dialog: it cancels the dialog, opens Task only when the
 * activity's adUrl is empty, and then finishes the binding screen in every case.
 */
package vshow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

final class BindingOkListener implements DialogInterface.OnClickListener
{
    private BindingHandler parent;

	BindingOkListener(BindingHandler handler)
	{
		parent = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		if(TextUtils.isEmpty(parent.bindingTel.adUrl))
		{
			Intent intent = new Intent();
			intent.setClass(parent.bindingTel, Task.class);
			parent.bindingTel.startActivity(intent);
		}
		parent.bindingTel.finish();
	}
}
