/*
 * Raw comparator that sorts RoomInfo by descending online count, so 50 precedes 20; equal counts
 * compare as 0.
 */
package vshow.rooms;

import java.util.Comparator;

import vshow.entity.RoomInfo;

final class RoomScoreDescComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        final RoomInfo left = (RoomInfo) lhs;
        final RoomInfo right = (RoomInfo) rhs;
        return (left.online == right.online) ? (0) : ((left.online < right.online) ? 1 : -1);
    }

}
