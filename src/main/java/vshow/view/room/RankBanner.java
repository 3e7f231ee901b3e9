/*
 * Builds a fixed-size congratulation panel, 200 by 110 scaled by scaledDensity, with a close icon,
 * a title naming the contributor and one star image per Rank. The first six stars sit in a centred
 * row under the title, and any more go into a second row below it. The panel takes every touch,
 * and release frees each star view before removing the children.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import vshow.entity.Rank;

public final class RankBanner extends RelativeLayout {

	private TextView titleView;
	private LinearLayout firstRow;
	private LinearLayout secondRow;
	private List<GiftImageView> starViews = new ArrayList<GiftImageView>();

	public RankBanner(Context context, String contributerNickName, Vector<Rank> ranks) {
		super(context);
		LayoutParams lp = new LayoutParams(ApiUtils.scaleRound(200.0F, RoomController.instance.metrics.scaledDensity), ApiUtils.scaleRound(110.0F, RoomController.instance.metrics.scaledDensity));
		setLayoutParams(lp);
		setBackgroundResource(2130837756);

		ImageView closeBtn = new ImageView(context);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(ALIGN_PARENT_TOP);
		lp2.addRule(ALIGN_PARENT_RIGHT);
		closeBtn.setLayoutParams(lp2);
		closeBtn.setBackgroundResource(2130837582);
		addView(closeBtn);

		titleView = new TextView(context);
		LayoutParams lp3 = new LayoutParams(ApiUtils.scaleRound(160.0F, RoomController.instance.metrics.scaledDensity), LayoutParams.WRAP_CONTENT);
		lp3.topMargin = ApiUtils.scaleRound(10.0F, RoomController.instance.metrics.scaledDensity);
		lp3.addRule(CENTER_HORIZONTAL);
		titleView.setLayoutParams(lp3);
		titleView.setTextColor(Color.WHITE);
		String titleText = "恭喜" + contributerNickName + "获得礼物之星！";
		SpannableStringBuilder style = new SpannableStringBuilder(titleText);
		// The title begins with two characters before the nickname, so indices 2 to 2 + length
		// colour exactly the name. For example, a 3-letter name spans indices 2 to 5.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9341")), 2, contributerNickName.length() + 2, 34);
		titleView.setText(style);
		// Ids 10 and 11 are only used by the ALIGN_LEFT and BELOW rules inside this layout, so
		// they must stay distinct from each other here.
		titleView.setId(10);
		addView(titleView);

		firstRow = new LinearLayout(context);
		LayoutParams lp32 = new LayoutParams(ApiUtils.scaleRound(160.0F, RoomController.instance.metrics.scaledDensity), ApiUtils.scaleRound(30.0F, RoomController.instance.metrics.scaledDensity));
		lp32.addRule(ALIGN_LEFT, titleView.getId());
		lp32.addRule(BELOW, titleView.getId());
		lp32.topMargin = ApiUtils.scaleRound(5.0F, RoomController.instance.metrics.scaledDensity);
		firstRow.setLayoutParams(lp32);
		firstRow.setId(11);
		addView(firstRow);
		firstRow.setGravity(Gravity.CENTER);

		// 超过 6 个时放入第二行
		if (ranks.size() > 6) {
			secondRow = new LinearLayout(context);
			LayoutParams lp33 = new LayoutParams(ApiUtils.scaleRound(160.0F, RoomController.instance.metrics.scaledDensity), ApiUtils.scaleRound(30.0F, RoomController.instance.metrics.scaledDensity));
			lp33.addRule(BELOW, firstRow.getId());
			lp33.topMargin = ApiUtils.scaleRound(2.0F, RoomController.instance.metrics.scaledDensity);
			lp33.leftMargin = ApiUtils.scaleRound(25.0F, RoomController.instance.metrics.scaledDensity);
			secondRow.setLayoutParams(lp33);
			addView(secondRow);
			secondRow.setGravity(Gravity.LEFT);

		}

		for (int row = 0; row < ranks.size(); row++) {
			// Each star's image URL is built from that rank's gift_id.
			GiftImageView view = new GiftImageView(context, "http://static.example/images/rank/star" + ranks.get(row).gift_id + ".png");
			if(row < 6){
				firstRow.addView(view);
			}else{
				secondRow.addView(view);
			}
			// Each star is 25 scaled square. Six of them fill 150 of a row's 160 scaled width, and
			// nothing caps the number of stars in the second row.
			view.setLayoutParams(new LinearLayout.LayoutParams(ApiUtils.scaleRound(25.0F, RoomController.instance.metrics.scaledDensity), ApiUtils.scaleRound(25.0F, RoomController.instance.metrics.scaledDensity)));
			starViews.add(view);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Returning true takes every touch, so nothing under the banner receives taps while it is
		// shown.
		return true;
	}

	public final void release() {
		for (int i = 0; i < starViews.size(); i++) {
			starViews.get(i).release();
		}
		starViews.clear();
		removeAllViews();
	}

}
