/*
 * Handles binding-screen messages: 33040 is the code-request reply, 33041 the bind reply, 33042 a
 * countdown tick and 33043 a code found in an SMS. A successful code request keeps msg in smsCode,
 * which SmsReceiver later looks for in incoming texts, and starts a Timer whose CountdownTask
 * posts 33042 every 1000 ms. Each tick shows countdown and lowers it by one; at zero the timer
 * stops and the send button comes back.
 */
package vshow.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

final class BindingHandler extends Handler
{
	BindingTel bindingTel;
	
	BindingHandler(BindingTel bindingTel)
	{
		this.bindingTel = bindingTel;
	}

	@Override
	public final void handleMessage(Message message)
	{
		String reply = String.valueOf(message.obj);
		// The progress dialog is dismissed for every message, countdown ticks and SMS fills
		// included.
		bindingTel.dismissProgress();
		switch(message.what)
		{
			case 33040:
			{
				try
				{
					JSONObject json = new JSONObject(reply);
					int result = 0;
					String msg = "";
					if(!json.isNull("result"))
					{
						result = json.getInt("result");
					}
					if(!json.isNull("msg"))
					{
						msg = json.getString("msg");
					}
					bindingTel.dismissProgress();
					if(result == 1)
					{
						// The server's msg becomes smsCode; SmsReceiver only takes texts that
						// contain it.
						bindingTel.smsCode = msg;
						long delay = 0L;
						long period = 1000L;
						Toast t = Toast.makeText(this.bindingTel.getApplicationContext(), "验证码短信已发送", 1);
						t.show();
						// A new Timer is made on each success; zero delay makes the first tick
						// show the full count at once.
						bindingTel.countdownTimer = new Timer();
						bindingTel.countdownTask = new CountdownTask(this);
						bindingTel.countdownTimer.schedule(bindingTel.countdownTask, delay, period);
					}
					else
					{
						ApiUtils.showAlertDialog(this.bindingTel, "提示", "短信发送失败" + msg);
					}
				}
				catch(JSONException e)
				{
					ApiUtils.showAlertDialog(this.bindingTel, "提示", "短信发送异常");
				}
				break;
			}
			case 33041:
			{
				try
				{
					JSONObject json = new JSONObject(reply);
					int result = 0;
					String msg = "";
					if(!json.isNull("result"))
					{
						result = json.getInt("result");
					}
					if(!json.isNull("msg"))
					{
						msg = json.getString("msg");
					}
					bindingTel.dismissProgress();
					if(result == 1)
					{
						// On success both buttons are disabled and the countdown stopped, and the
						// dialog's OK button leaves the screen through BindingOkListener.
						new AlertDialog.Builder(this.bindingTel).setIcon(R.drawable.ic_dialog_alert).setTitle("提示").setMessage("绑定成功").setPositiveButton(R.string.ok, new BindingOkListener(this)).show();
						bindingTel.sendCodeButton.setEnabled(false);
						bindingTel.bindButton.setEnabled(false);
						this.bindingTel.stopTimer();
						bindingTel.sendCodeButton.setText("发送验证码");
						return;
					}
					else
					{
						ApiUtils.showAlertDialog(this.bindingTel, "提示", "绑定失败:" + msg);
					}
				}
				catch(JSONException e)
				{
					ApiUtils.showAlertDialog(this.bindingTel, "提示", "绑定手机异常");
				}
				break;
			}
			case 33042:
			{
				// Example: with countdown 60 the ticks at 0 to 59 seconds show 60 down to 1, and
				// the tick at 60 seconds finds 0 and restores the button.
				if(bindingTel.countdown == 0)
				{
					this.bindingTel.stopTimer();
					bindingTel.sendCodeButton.setBackgroundResource(R.drawable.bg_number);
					bindingTel.sendCodeButton.setText("重新发送");
					bindingTel.sendCodeButton.setEnabled(true);
				}
				else
				{
					bindingTel.sendCodeButton.setBackgroundResource(R.drawable.bg_number2);
					bindingTel.sendCodeButton.setEnabled(false);
					bindingTel.sendCodeButton.setText("重新发送(" + bindingTel.countdown + ")");
					bindingTel.countdown--;
				}
				return;
			}
			case 33043:
			{
				if(!TextUtils.isEmpty(bindingTel.smsBody))
				{
					bindingTel.codeEdit.setText(bindingTel.smsBody);
				}
				break;
			}
		}
	}
}
