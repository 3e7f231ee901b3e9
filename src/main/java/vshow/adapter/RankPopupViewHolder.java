package vshow.adapter;

import android.widget.TextView;

/**
 * 排行榜弹出列表项数据结构。
 */
final class RankPopupViewHolder {
	
	/** 排行榜列表项 */
	TextView rankPopupWindowName = null; // 排行榜名称视图。
}
