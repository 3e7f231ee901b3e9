/*
 * Shares to a chat rather than to moments by calling dialog.share(false) when WeChatShare reports
 * the app available, and shows a toast otherwise.
 */
package vshow.view.room;

import android.view.View;

import vshow.share.WeChatShare;
import vshow.util.UiUtil;

final class WeChatShareListener
implements View.OnClickListener
{
	private ShareDialogView dialog;

	WeChatShareListener(ShareDialogView shareDialogView)
	{
		this.dialog = shareDialogView;
	}

	public final void onClick(View view)
	{
		if (WeChatShare.isAvailable(this.dialog.getContext()))
			this.dialog.share(false);
		else
			UiUtil.showToast(this.dialog.getContext(), "你未安装微信应用！");
	}
}
