/*
 * Pairs a room with four sizes: RoomRowView lays out the cell from params[0] and params[1],
 * RoomItemView sizes its cover from params[2] and params[3].
 */
package vshow.adapter;

import java.util.Arrays;

import vshow.entity.RoomInfo;

public final class RoomCell {
    public int[] params;
    public RoomInfo room;

    public RoomCell(int[] params, RoomInfo room) {
        this.params = params;
        this.room = room;
    }

	@Override
	public String toString() {
		return "RoomCell [imageUrl=" + null + ", params=" + Arrays.toString(params)
				+ ", room=" + room + "]";
	}
    
}
