/*
 * Sorts mall items on the outside map screen by distance, nearest first. The method returns -1, 0
 * or 1 from explicit comparisons, e.g. 120 against 350 gives -1, so 120 sorts first.
 */
package com.melridex.activity;

import com.melridex.mbsmap.MBSMallItemInfo;

import java.util.Comparator;

/**
 * 商圈按距离排序
 */
final class PriceComparator implements Comparator<Object> {
    final OutSideMapActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    private PriceComparator(final OutSideMapActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte is ignored; this package-visible constructor is the one other classes use.
     */
    PriceComparator(final OutSideMapActivity activity, final byte unused) {
        this(activity);
    }

    @Override
	public final int compare(final Object o1, final Object o2) {
        final MBSMallItemInfo mc1 = (MBSMallItemInfo) o1;
        final MBSMallItemInfo mc2 = (MBSMallItemInfo) o2;
        // Orders by ascending distance. Both items must be MBSMallItemInfo.
        if (mc1.distance > mc2.distance) {
            return 1;
        } else if (mc1.distance < mc2.distance) {
            return -1;
        } else {
            return 0;
        }
	}
}
