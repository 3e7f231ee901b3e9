/*
 * A horizontal LinearLayout with one RoomItemView per cell of a RoomRow, each sized from the
 * cell's params[0] and params[1] with a 1-pixel right margin. Items are kept in childSections by
 * index so setRow can rebind them in place, add items for extra cells and hide the leftovers.
 */
package vshow.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

final class RoomRowView extends LinearLayout {

    private SparseArray<RoomItemView> childSections = new SparseArray<RoomItemView>();

	private LobbyAdapter adapter;

    public RoomRowView(final LobbyAdapter adapter,Activity context, RoomRow bean) {
        super(context);
        
        this.adapter = adapter;

        this.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < bean.getCellCount(); i++) {
            final RoomCell rRoomCell = bean.getCell(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		rRoomCell.params[0], rRoomCell.params[1]);
            params.setMargins(0, 0, 1, 0);

            RoomItemView row = new RoomItemView(adapter, context, rRoomCell);
            childSections.put(i, row);
            this.addView(row.view, params);
        }
        this.setPadding(5, 5, 5, 0);
    }

    public void setRow(RoomRow row) {
        // A null or empty row leaves the current items as they are; getCellCount gives -1 for a
        // null cell list.
        if (row == null || row.getCellCount() <= 0) {
            return;
        }

        for (int i = 0; i < row.getCellCount(); i++) {
            RoomCell roomCell = row.getCell(i);
            RoomItemView itemView = childSections.get(i);
            if (itemView == null) {
                itemView = new RoomItemView(adapter, adapter.activity, roomCell);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                		roomCell.params[0], roomCell.params[1]);
                params.setMargins(0, 0, 1, 0);
                childSections.put(i, itemView);
                this.addView(itemView.view, params);
            } else {
                // An item hidden by an earlier, shorter row is shown again before it is rebound.
                if (itemView.view.getVisibility() != View.VISIBLE) {
                    itemView.view.setVisibility(View.VISIBLE);
                }
                itemView.setCell(roomCell);
            }
        }

        // Items past the new row's cell count become INVISIBLE rather than GONE, so they still
        // take their space in the row. E.g. three items rebound to a two-cell row hide item 2.
        if (childSections.size() > row.getCellCount()) {
            for (int i = row.getCellCount() ; i < childSections.size() ; i++) {
                RoomItemView itemView = childSections.get(i);
                if (itemView != null && itemView.view != null) {
                    itemView.view.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

}
