/*
 * Raw comparator ordering RoomInfo by online count, highest first: online 50 sorts before 20, and
 * equal counts compare as 0.
 */
package vshow.rooms;

import java.util.Comparator;

import vshow.entity.RoomInfo;

/**
 * Compares the popularity scores for two room items.
 */
final class RoomPopularityComparatorB implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        final RoomInfo left = (RoomInfo) lhs;
        final RoomInfo right = (RoomInfo) rhs;
        return (left.online == right.online) ? (0) : ((left.online < right.online) ? 1 : -1);
    }

}
