package vshow.adapter;

import android.view.View;

/**
 * 不执行任何操作的点击事件监听
 */
final class EmptyClickListener implements View.OnClickListener {

	/**
	 * 点击事件回调函数，什么都不做
	 */
	@Override
	public final void onClick(View v) {
	}
}
