/*
 * Scans incoming SMS PDUs and, for each message whose body contains smsCode and that has a sender
 * address, extracts a code, stores it in smsBody and posts 33043 so the handler fills the code
 * field.
 */
package vshow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

final class SmsReceiver extends BroadcastReceiver
{
	private BindingTel bindingTel;

	SmsReceiver(BindingTel bindingTel)
	{
		this.bindingTel = bindingTel;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		// The intent must carry a pdus array holding one byte array per message part.
		Object[] objpdus = (Object[]) extras.get("pdus");
		int i = 0;
		int length = objpdus.length;
		for(; i < length; ++i)
		{
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) objpdus[i]);
			String fullmsg = sms.getMessageBody();
			if(!TextUtils.isEmpty(fullmsg)
					&& fullmsg.indexOf(bindingTel.smsCode) >= 0)
			{
				String address = sms.getOriginatingAddress();
				if(!TextUtils.isEmpty(address))
				{
					String code = bindingTel.extractCode(fullmsg);
					if(!TextUtils.isEmpty(code))
					{
						// Each matching message overwrites smsBody and posts its own 33043, so the
						// last match wins.
						bindingTel.smsBody = code;
						bindingTel.handler.sendEmptyMessage(33043);
					}
				}
			}
		}
	}
}
