/*
 * Forwards each click to BaseTitleFragment.onViewClicked, which subclasses override to act by view
 * id.
 */
package vshow.rooms;

import android.view.View;

/**
 * BaseTitleFragment 内部标题OnClickListener适配器
 * 
 */
final class TitleClickListener implements View.OnClickListener {
	private BaseTitleFragment owner = null;

	TitleClickListener(BaseTitleFragment newOwner) {
		this.owner = newOwner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.onViewClicked(v);
	}
}
