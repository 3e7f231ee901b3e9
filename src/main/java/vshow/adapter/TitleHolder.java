/*
 * Caches a section header's views so getView can rebind a recycled header from its tag_title tag.
 */
package vshow.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题
 */
final class TitleHolder {
	/** 标题前面的图标 */
	ImageView numberIcon;
	/** 标题文字 */
	TextView nameView;
	TextView numView;
	TextView btnView;
	/** 按钮图 */
	ImageView btnIcon;
	/** 按钮布局 */
	LinearLayout btnLayout;
}
