/*
 * Holds one lobby section; getRowCount tells how many list positions the section takes.
 */
package vshow.adapter;

import java.util.List;

/**
 * One section of the lobby list: a title row followed by its room rows.
 */
public final class RoomSection {

	public int index;

	public String name;

	public int total;

	public List<RoomRow> rows;

	public RoomSection(int index, String name, int total, List<RoomRow> rows) {
		this.index = index;
		this.name = name;
		this.total = total;
		this.rows = rows;
	}

	/**
	 * The title row plus one position for each room row.
	 */
	public int getRowCount() {
		// A section with 3 rooms takes 4 positions, and an empty one still takes 1 for its title;
		// rows must not be null.
		return rows.size() + 1;
	}
}
