/*
 * Holds one list row's cells; getCellCount returns -1 for a null list and getCell returns null
 * past the end.
 */
package vshow.adapter;

import java.util.List;

public final class RoomRow {
    
    private List<RoomCell> cells;

    public RoomRow(List<RoomCell> cells) {
        this.cells = cells;
    }

    public int getCellCount() {
        return cells == null ? -1 : cells.size();
    }

    public RoomCell getCell(int position) {
        return position >= cells.size() ? null : cells.get(position);
    }
}
