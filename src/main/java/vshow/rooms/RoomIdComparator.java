/*
 * Raw comparator ordering RoomInfo by ascending id, with equal ids comparing as 0; other element
 * types throw ClassCastException.
 */
package vshow.rooms;

import java.util.Comparator;

import vshow.entity.RoomInfo;

final class RoomIdComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        final RoomInfo left = (RoomInfo) lhs;
        final RoomInfo right = (RoomInfo) rhs;
        return (left.id == right.id) ? (0) : ((left.id > right.id) ? 1 : -1);
    }

}
