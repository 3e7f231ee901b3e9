/*
 * Caches the hot row's star, title and picture views across recycled views.
 */
package vshow.adapter;

import android.widget.ImageView;

final class HotRowHolder {

	ImageView starOne;
	ImageView starTwo;
	ImageView starThree;

	ImageView hotTitle;
	ImageView hotPicOne;
	ImageView hotPicTwo;
	ImageView hotPicThree;
}
