/*
 * Handles messages for the announcement screen on the handler's thread. Message 100006 appends the
 * session user's sign and index to the announcement URL and loads it. Message 100007 shows an
 * error toast. Message 100051 reloads the stored URL.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalveren.vshow.R;

import vshow.entity.User;
import vshow.login.UserSession;
import vshow.util.UiUtil;

final class AnnouncementHandler  extends Handler {
    private Annoucement announcement;
	AnnouncementHandler(Annoucement announcement) {
		this.announcement = announcement;
	}

	@Override
	public final void handleMessage(Message msg) {		
		switch (msg.what) {
		case 100006:
			Annoucement.prepareSignedUrl(this.announcement);

			String redirectUrl = this.announcement.url;

			// Picks the separator by whether a query already exists, e.g. "a/b" becomes
			// "a/b?sign=..." and "a/b?x=1" becomes "a/b?x=1&sign=...".
			if (this.announcement.url.indexOf("?")<0)
			    redirectUrl += "?";
			else
			    redirectUrl += "&";
			
			User localUser = UserSession.getInstance().getUser();
			redirectUrl += "sign="+localUser.sign+"&useridx="+localUser.idx;
			// Stored back so that a 100051 reload uses the signed URL. prepareSignedUrl drops these
			// parameters again before a further 100006 appends new ones.
			this.announcement.url = redirectUrl;
			this.announcement.loadUrl(redirectUrl);
						
			break;
		case 100007:
			// A null obj or an empty string falls through to the generic login failure toast
			// below.
			if (null != msg.obj) {
				String text = (String) msg.obj;
				if (!TextUtils.isEmpty(text)) {
					UiUtil.showToast(this.announcement, text);
					break;
				}
			}

			
			UiUtil.showToast(this.announcement, R.string.login_fail);
		
			break;
		case 100051:
			this.announcement.loadUrl(this.announcement.url);
			break;
					
		}
	}
}
