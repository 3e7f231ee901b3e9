/*
 * Raw comparator ordering AreaInfo by ascending areaId, with equal ids comparing as 0; any other
 * element type throws ClassCastException.
 */
package vshow.rooms;

import java.util.Comparator;

import vshow.entity.AreaInfo;

final class ItemIdComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        final AreaInfo left = (AreaInfo) lhs;
        final AreaInfo right = (AreaInfo) rhs;
        return (left.areaId == right.areaId) ? (0) : ((left.areaId > right.areaId) ? 1 : -1);
    }

}
