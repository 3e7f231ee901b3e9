/*
 * Toggles the board popup. Each click binds a new RankPopupAdapter, and the focusable PopupWindow
 * is created only once, a third of the screen wide with a background drawable. The click then
 * dismisses it if it is showing, or shows it below the menu label.
 */
package vshow.rooms;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import vshow.adapter.RankPopupAdapter;

/**
 * 排行榜 "显示菜单" OnClickListener适配器
 * 
 */
public final class RankMenuButtonListener implements View.OnClickListener {
	private RankFragment owner;

	public RankMenuButtonListener(RankFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		this.owner.menuAdapter = new RankPopupAdapter(this.owner.context);
		this.owner.popupList.setAdapter(this.owner.menuAdapter);
		//菜单窗口为空时，新建弹出窗口，并设置背景
		if (this.owner.popupWindow == null) {
			this.owner.popupWindow = new PopupWindow(this.owner.popupView, this.owner.metrics.widthPixels / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			this.owner.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		//弹出窗口是否显示
		if (this.owner.popupWindow.isShowing()) {
			this.owner.popupWindow.dismiss();
		} else {
			// Centers the popup under the label: a 360-pixel popup and a 200-pixel label give -180
			// + 100 = -80.
			int x = -this.owner.popupWindow.getWidth() / 2 + this.owner.menuText.getWidth() / 2;
			this.owner.popupWindow.showAsDropDown(this.owner.menuText, x, 1);
		}
	}
}
