/*
 * Holds two fixed int id arrays, filled once in a static initializer: fourteen consecutive values,
 * then the two values that follow them.
 */
package com.zalveren.vshow;

// Groups of attribute resource ids.
public final class AttrIdGroups {
    public static final int[] twoAttrIds;
    public static final int[] fourteenAttrIds;

    static {
        twoAttrIds = new int[]{2130771982, 2130771983};

        fourteenAttrIds = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
    }
}
