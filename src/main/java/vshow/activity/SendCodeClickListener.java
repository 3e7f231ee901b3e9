/*
 * On click it sends a code request for a non-empty phone number, showing a progress dialog and
 * starting SendCodeThread, whose reply comes back as 33040; an empty number only shows a toast.
 */
package vshow.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.api.util.ApiUtils;

final class SendCodeClickListener implements View.OnClickListener
{
	BindingTel bindingTel;
	
	SendCodeClickListener(BindingTel bindingTel)
	{
		this.bindingTel = bindingTel;
	}

	@Override
	public final void onClick(View view)
	{
		// The countdown resets to 60 before the number is checked, even when the click fails.
		bindingTel.countdown = 60;
		bindingTel.tel = bindingTel.telEdit.getText().toString();
		if(!TextUtils.isEmpty(bindingTel.tel))
		{
			bindingTel.progressDialog = ApiUtils.showProgressDialog(bindingTel, "正在发送验证码");
			new SendCodeThread(this).start();
		}
		else
		{
			Toast t = Toast.makeText(this.bindingTel.getApplicationContext(), "手机号码错误", 1);
			t.show();
		}
	}
}
