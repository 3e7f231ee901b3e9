/*
 * Builds a fixed 4 by 7 grid of FaceItemView cells, one per entry of giftIds, inside a white
 * vertical LinearLayout. Each row is a horizontal LinearLayout one cell tall. The static
 * gridHeight is published for other code to read, and release frees every cell's bitmap before
 * dropping the views.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.api.util.ApiUtils;

import java.util.Vector;

public final class GiftGrid extends LinearLayout {

	/**
	 * Holds exactly 28 ids, one for each cell of the 4 by 7 loop. A shorter array would make the
	 * constructor throw when it indexes past the end.
	 */
	private static int[] giftIds = { 1, 5, 7, 8, 12, 15, 16, 17, 18, 19, 22, 24, 27, 29, 31, 32, 33, 34, 35, 36, 37, 38, 39, 41, 42, 45, 46, 47 };
	private Vector<FaceItemView> items;
	private String backgroundColor = "#FFFFFF";
	private int cellSize = 24;
	/**
	 * Static, so it holds the height of the grid most recently built. For example, a cellSize of
	 * 48 gives 4 * 48 = 192.
	 */
	public static int gridHeight = 0;

	public GiftGrid(Context context) {
		super(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		setBackgroundColor(Color.parseColor(backgroundColor));
		items = new Vector<FaceItemView>();
		setOrientation(GiftGrid.VERTICAL);
		// Runs before gridHeight and the row heights are computed, so those values use the scaled
		// size. It requires RoomController.instance and its metrics to already exist.
		cellSize = ApiUtils.scaleRound(cellSize, RoomController.instance.metrics.scaledDensity);
		int k = 0;
		gridHeight = 4 * cellSize;
		
		// 4 行 7 列
		for (int i = 0; i < 4; i++) {
			LinearLayout row = new LinearLayout(context);
			LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, cellSize);
			row.setLayoutParams(lp2);
			row.setOrientation(GiftGrid.HORIZONTAL);
			addView(row);
			for (int j = 0; j < 7; j++) {
				FaceItemView view2 = new FaceItemView(context, cellSize, giftIds[k++]);
				row.addView(view2);
				items.add(view2);
			}
		}
		getHeight();

	}
	/**
	 * Sets items to null after clearing it, so a second call skips the loop and only runs
	 * removeAllViews again.
	 */
	public final void release() {
		if (items != null) {
			for(int i=0;i<items.size();i++){
				items.get(i).recycleBitmap();
			}
			items.clear();
			items = null;
		}
		removeAllViews();
	}
}
