/*
 * Click handler that stops the countdown timer, opens Task only when adUrl is empty, and finishes
 * the binding screen in either case.
 */
package vshow.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class BindingFinishListener implements View.OnClickListener
{
	private BindingTel bindingTel;
	
	BindingFinishListener(BindingTel bindingTel)
	{
		this.bindingTel = bindingTel;
	}

	@Override
	public final void onClick(View view)
	{
		bindingTel.stopTimer();
		Intent intent = new Intent();
		if(TextUtils.isEmpty(bindingTel.adUrl))
		{
			intent.setClass(bindingTel, Task.class);
			bindingTel.startActivity(intent);
		}
		bindingTel.finish();
	}
}
