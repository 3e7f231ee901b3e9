/*
 * Reads the phone number and code, stores them in the activity's tel and code fields, shows a
 * progress dialog and starts BindThread, whose reply arrives as 33041.
 */
package vshow.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.api.util.ApiUtils;

final class BindClickListener implements View.OnClickListener
{
	BindingTel bindingTel;
	
	BindClickListener(BindingTel bindingTel)
	{
		this.bindingTel = bindingTel;
	}

	@Override
	public final void onClick(View view)
	{
		bindingTel.tel = bindingTel.telEdit.getText().toString();
		bindingTel.code = bindingTel.codeEdit.getText().toString();
		// An empty number stops at once with a toast, so the code is checked only when a number is
		// present; only emptiness is checked. Duration 1 is Toast.LENGTH_LONG.
		if(TextUtils.isEmpty(bindingTel.tel))
		{
			Toast t = Toast.makeText(this.bindingTel.getApplicationContext(), "手机号码错误", 1);
			t.show();
			return;
		}
		if(TextUtils.isEmpty(bindingTel.code))
		{
			Toast t = Toast.makeText(this.bindingTel.getApplicationContext(), "验证码错误", 1);
			t.show();
		}
		else
		{
			this.bindingTel.progressDialog = ApiUtils.showProgressDialog(this.bindingTel, "正在绑定手机号码");
			new BindThread(this).start();
		}
	}
}
