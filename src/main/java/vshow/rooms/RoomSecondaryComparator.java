/*
 * Raw comparator that sorts RoomInfo by ascending level, so level 2 precedes 5; equal levels
 * compare as 0.
 */
package vshow.rooms;

import java.util.Comparator;

import vshow.entity.RoomInfo;

final class RoomSecondaryComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        final RoomInfo left = (RoomInfo) lhs;
        final RoomInfo right = (RoomInfo) rhs;
        return (left.level == right.level) ? (0) : ((left.level > right.level) ? 1 : -1);
    }

}
