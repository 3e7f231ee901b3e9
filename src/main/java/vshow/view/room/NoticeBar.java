/*
 * Builds the bar of screen width along the bottom of the room. An upper info row shows a scene
 * icon, the banner name, a one-line announcement and an arrow, and tapping it opens the room's
 * user card. A lower row of fixed height holds FavoriteView, RelationView and ShareButton with
 * small spacers between them. Only the favorite and relation widgets own resources, so release
 * frees those two and then removes every child view.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

import vshow.global.DrawableLoader;

public final class NoticeBar extends LinearLayout {

	private RelationView secondWidget;
	private FavoriteView firstWidget;
	private int barHeight = 35;

	public NoticeBar(Context context, String bannerString, int scene) {
		super(context);
		firstWidget = null;
		secondWidget = null;
		// The 35 is scaled by scaledDensity before it sets the lower row's height.
		// RoomController.instance must already hold metrics.
		barHeight = ApiUtils.scaleRound(barHeight, RoomController.instance.metrics.scaledDensity);
		// The bar and its info row both take the full width reported by
		// RoomController.getScreenWidth, not the parent's width.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RoomController.getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.alignWithParent = true;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(lp);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#211716"));

		RelativeLayout infoLayout = new RelativeLayout(context);
		infoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RoomController.getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
		infoLayout.setBackgroundColor(Color.parseColor("#3c3333"));
		addView(infoLayout);

		LinearLayout infoColumn = new LinearLayout(context);
		RelativeLayout.LayoutParams lpInfoCol = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpInfoCol.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpInfoCol.addRule(RelativeLayout.CENTER_VERTICAL);
		infoColumn.setLayoutParams(lpInfoCol);
		infoLayout.addView(infoColumn);
		infoColumn.setOrientation(VERTICAL);

		LinearLayout namebar = new LinearLayout(context);
		namebar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		namebar.setGravity(Gravity.CENTER);
		ImageView sceneIcon = new ImageView(context);
		// The scene value chooses the icon bitmap through DrawableLoader.
		sceneIcon.setImageBitmap(DrawableLoader.getZBitmap(this.getResources(), scene));
		namebar.addView(sceneIcon);
		TextView nameLabel = new TextView(context);
		nameLabel.setTextColor(Color.WHITE);
		nameLabel.setText(bannerString);
		namebar.addView(nameLabel);
		infoColumn.addView(namebar);

		TextView commentLabel = new TextView(context);
		// Kept to one line, so a long banner name cannot make the info row taller.
		commentLabel.setSingleLine(true);
		commentLabel.setTextColor(Color.parseColor("#8a8a8a"));
		commentLabel.setText("公告：" + "欢迎大家进入" + bannerString + "的直播间");
		commentLabel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		infoColumn.addView(commentLabel);

		ImageView arrow = new ImageView(context);
		RelativeLayout.LayoutParams lpView5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpView5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpView5.addRule(RelativeLayout.CENTER_VERTICAL);
		arrow.setLayoutParams(lpView5);
		infoLayout.addView(arrow);
		arrow.setBackgroundResource(2130837586);

		LinearLayout secondBar = new LinearLayout(context);
		secondBar.setLayoutParams(new RelativeLayout.LayoutParams(RoomController.getScreenWidth(), barHeight));
		secondBar.setGravity(Gravity.CENTER);
		// Setting any click listener makes the row clickable, so taps on its gaps stop here
		// instead of reaching the info row or the views behind it.
		secondBar.setOnClickListener(new EmptyClickListener());

		firstWidget = new FavoriteView(context);
		secondBar.addView(firstWidget);

		LinearLayout dummy = new LinearLayout(context);
		// A fixed 5 by 5 pixel gap, not scaled by density, separating the lower-row widgets.
		dummy.setLayoutParams(new LayoutParams(5, 5));
		secondBar.addView(dummy);

		secondWidget = new RelationView(context);
		secondBar.addView(secondWidget);

		LinearLayout dummy2 = new LinearLayout(context);
		dummy2.setLayoutParams(new LayoutParams(5, 5));
		secondBar.addView(dummy2);

		secondBar.addView(new ShareButton(context));
		addView(secondBar);

		// The whole info row, including the name and arrow, opens the business card for the
		// current room index.
		infoLayout.setOnClickListener(new UserCardClickListener());
	}

	public final void release() {
		if (firstWidget != null) {
			firstWidget.release();
		}
		// The fields are set to null after release, so repeated calls skip the widgets and only
		// run removeAllViews again.
		firstWidget = null;
		if (secondWidget != null) {
			secondWidget.release();
		}
		secondWidget = null;
		removeAllViews();
	}

}
