/*
 * Handles the moments share tap: it calls dialog.share(true) when WeChatShare reports the app
 * available and timeline sharing supported, and otherwise shows a toast.
 */
package vshow.view.room;

import android.view.View;

import vshow.share.WeChatShare;
import vshow.util.UiUtil;

final class MomentsShareListener
implements View.OnClickListener
{
	private ShareDialogView dialog;

	MomentsShareListener(ShareDialogView shareDialogView)
	{
		this.dialog = shareDialogView;
	}

	public final void onClick(View view)
	{
		// Availability is checked first, so a missing app gets its own toast rather than the
		// version toast.
		if (WeChatShare.isAvailable(this.dialog.getContext()))
		{
			if (WeChatShare.isTimelineSupported(this.dialog.getContext()))
				this.dialog.share(true);
			else
				UiUtil.showToast(this.dialog.getContext(), "你的微信版本不支持分享到朋友圈！");
		}
		else
			UiUtil.showToast(this.dialog.getContext(), "你未安装微信应用！");
	}
}
